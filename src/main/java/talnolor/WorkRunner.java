/*
 * Runnable that starts one unit of WorkManager work. When run, it asks the launcher's processor to
 * start the work identified by the token, using the given runtime extras.
 */
package talnolor;

import androidx.work.WorkerParameters;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkLauncherImpl;

public final class WorkRunner implements Runnable {
    public final WorkLauncherImpl launcher;
    public final StartStopToken token;
    public final WorkerParameters.RuntimeExtras runtimeExtras;

    public WorkRunner(WorkLauncherImpl workLauncher, StartStopToken workStartToken, WorkerParameters.RuntimeExtras extras) {
        this.launcher = workLauncher;
        this.token = workStartToken;
        this.runtimeExtras = extras;
    }

    @Override
    public final void run() {
        // The processor is looked up when run executes, not at construction, and the call happens
        // on whichever thread runs this task.
        this.launcher.getProcessor().startWork(this.token, this.runtimeExtras);
    }
}
