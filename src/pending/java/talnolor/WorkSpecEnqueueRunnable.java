/*
 * Runnable that, when run, passes its single WorkSpec to the scheduler's delegate for scheduling.
 */
package talnolor;

import androidx.work.impl.model.WorkSpec;

public final class WorkSpecEnqueueRunnable implements Runnable {
    public final WorkScheduler scheduler;
    public final WorkSpec mWorkSpec;

    public WorkSpecEnqueueRunnable(WorkScheduler workScheduler, WorkSpec workSpec) {
        this.scheduler = workScheduler;
        this.mWorkSpec = workSpec;
    }

    @Override
    public final void run() {
        Logger logger = Logger.get();
        int tagKey = WorkScheduler.TAG_KEY;
        // schedule takes an array, so the single spec is wrapped in a one-element array.
        WorkSpec[] workSpecs = {this.mWorkSpec};
        logger.getClass();
        this.scheduler.delegate.schedule(workSpecs);
    }
}
