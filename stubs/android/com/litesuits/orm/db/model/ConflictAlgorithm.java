/*
 * Stand-in (stubs/): part of the small working replacement of the LiteOrm library (see LiteOrm).
 */
package com.litesuits.orm.db.model;

import android.database.sqlite.SQLiteDatabase;

public enum ConflictAlgorithm {
    /**
     * Only None exists here; LiteOrm also offers Rollback, Abort, Fail, Ignore and Replace.
     */
    None(SQLiteDatabase.CONFLICT_NONE);

    private final int algorithm;

    ConflictAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public int getAlgorithm() {
        return algorithm;
    }
}
