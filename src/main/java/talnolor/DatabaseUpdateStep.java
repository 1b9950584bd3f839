/*
 * Each step separates the check from the action, so a database that already has the change can
 * skip it.
 */
package talnolor;

import android.database.sqlite.SQLiteDatabase;

/**
 * One step that brings a database up to date: applied when it is required.
 */
public abstract class DatabaseUpdateStep {
    public abstract boolean isRequired(SQLiteDatabase database);

    public abstract void apply(SQLiteDatabase database);
}
