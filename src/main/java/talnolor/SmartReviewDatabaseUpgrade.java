/*
 * A database update step that deletes every stored trigger event. isRequired decides whether the
 * step runs. A config flag forces it. Otherwise it compares the newest app version recorded in the
 * feedback prompt log with the running version code and requires the step unless they match. An
 * IllegalArgumentException from the check also makes the step required.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.AppUtils;

import java.util.Locale;

public final class SmartReviewDatabaseUpgrade extends DatabaseUpdateStep {
    @Override
    public final void apply(SQLiteDatabase database) {
        // Removes every row but keeps the table.
        database.execSQL("DELETE FROM triggerevents");
    }

    @Override
    @SuppressLint({"NewApi"})
    public final boolean isRequired(SQLiteDatabase database) {
        boolean upToDate;
        // With the check disabled, the step is always reported as required.
        if (MainConfig.instance.getBoolean("SMARTREVIEW_DISABLE_UPDATE_CHECK", false)) {
            return true;
        }
        try {
            // Reads the highest app version for which the feedback prompt was logged; the step is
            // skipped only when this equals the current version code.
            Cursor rawQuery = database.rawQuery(String.format(Locale.US, "SELECT max(%1$s) AS lastPromptVersion FROM %2$s", "appversion", "FeedbackPromptLog"), null);
            try {
                if (rawQuery.moveToFirst()) {
                    if (rawQuery.getInt(rawQuery.getColumnIndexOrThrow("lastPromptVersion")) == AppUtils.getVersionCode()) {
                        upToDate = true;
                    } else {
                        upToDate = false;
                    }
                    rawQuery.close();
                    return !upToDate;
                }
                // No row counts as not up to date, so the step runs.
                upToDate = false;
                rawQuery.close();
                return !upToDate;
            } catch (Throwable th) {
                try {
                    rawQuery.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (IllegalArgumentException e) {
            if (AppUtils.isDebug()) {
                Log.e("StandardSmaReStoManager", "Error checking shouldStoreEvent()!", e);
            }
            return true;
        }
    }
}
