/*
 * Runnable with two behaviours picked by kind. Kind 0 runs the map component's pending update, and
 * any other value cancels the OkHttp call held as the target. The target's type must match the
 * kind, or the cast fails.
 */
package talnolor;

import de.talnolor.haconmap.component.HaconMapComponent;

import okhttp3.Call;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int i, Object target) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                HaconMapComponent.runPendingUpdate((HaconMapComponent) target);
                return;
            default:
                ((Call) target).cancel();
                return;
        }
    }
}
