/*
 * Runs a boolean query against the work database. The result is true only when a first row exists
 * and its first column is non-zero; an empty result gives false.
 */
package talnolor;

import android.database.Cursor;

import androidx.work.impl.WorkDatabase_Impl;

import java.util.concurrent.Callable;

public final class ExistsQuery implements Callable {
    public final androidx.work.impl.model.f dao;
    public final ryd query;

    public ExistsQuery(androidx.work.impl.model.f dao, ryd query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        WorkDatabase_Impl database = dao.a;
        ryd roomQuery = query;
        Cursor cursor = xbf.i(database, roomQuery, false);
        try {
            return cursor.moveToFirst() ? Boolean.valueOf(cursor.getInt(0) != 0) : Boolean.FALSE;
        } finally {
            cursor.close();
        }
    }

    @Override
    public final void finalize() {
        query.e();
    }
}
