/*
 * Stand-in (stubs/): part of the small working replacement of the LiteOrm library (see LiteOrm).
 */
package com.litesuits.orm.db.assit;

/**
 * The rows of one model class whose column equals a value.
 */
public class WhereBuilder {
    private final Class<?> tableClass;
    private String column;
    private Object value;

    private WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    public static WhereBuilder create(Class<?> tableClass) {
        return new WhereBuilder(tableClass);
    }

    public WhereBuilder equals(String column, Object value) {
        this.column = column;
        this.value = value;
        return this;
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    public String getColumn() {
        return column;
    }

    public Object getValue() {
        return value;
    }
}
