package talnolor;

import androidx.work.WorkerParameters;

/**
 * Defers starting the work with its runtime extras until this runnable is executed.
 */
public final class WorkRunner implements Runnable {
    public final WorkLauncher launcher;
    public final WorkStartToken token;
    public final WorkerParameters.RuntimeExtras runtimeExtras;

    public WorkRunner(WorkLauncher workLauncher, WorkStartToken workStartToken, WorkerParameters.RuntimeExtras extras) {
        this.launcher = workLauncher;
        this.token = workStartToken;
        this.runtimeExtras = extras;
    }

    @Override
    public final void run() {
        this.launcher.processor.startWork(this.token, this.runtimeExtras);
    }
}
