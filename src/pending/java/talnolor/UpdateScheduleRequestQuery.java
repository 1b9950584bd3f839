package talnolor;

public final class UpdateScheduleRequestQuery extends SharedQueryStatement {
    public UpdateScheduleRequestQuery(Database database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Bind the schedule time first, then the id.
        return "UPDATE workspec SET schedule_requested_at=? WHERE id=?";
    }
}
