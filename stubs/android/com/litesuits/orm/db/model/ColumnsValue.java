/*
 * Stand-in (stubs/): part of the small working replacement of the LiteOrm library (see LiteOrm).
 */
package com.litesuits.orm.db.model;

/**
 * The columns that an update writes.
 */
public class ColumnsValue {
    public final String[] columns;

    public ColumnsValue(String[] columns) {
        this.columns = columns;
    }
}
