/*
 * Stand-in (stubs/): part of the small working replacement of the LiteOrm library (see LiteOrm).
 */
package com.litesuits.orm.db.assit;

/**
 * A query on one model class: at most one equality condition and one descending order.
 */
public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private String whereColumn;
    private Object whereValue;
    private String orderDescColumn;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        whereColumn = column;
        whereValue = value;
        return this;
    }

    /**
     * A second call replaces the order in this stub, while LiteOrm appends it.
     */
    public QueryBuilder<T> appendOrderDescBy(String column) {
        orderDescColumn = column;
        return this;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public String getWhereColumn() {
        return whereColumn;
    }

    public Object getWhereValue() {
        return whereValue;
    }

    public String getOrderDescColumn() {
        return orderDescColumn;
    }
}
