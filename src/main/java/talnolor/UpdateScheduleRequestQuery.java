/*
 * Room shared statement that sets when scheduling was requested for one work spec; bind the
 * timestamp first and the id second.
 */
package talnolor;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateScheduleRequestQuery extends SharedSQLiteStatement {
    public UpdateScheduleRequestQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE workspec SET schedule_requested_at=? WHERE id=?";
    }
}
