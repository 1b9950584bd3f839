/*
 * Disables the owner's current button when run, and does nothing if the owner has no button at
 * that moment.
 */
package talnolor;

public final class DisableButtonRunnable implements Runnable {
    public final ActionHost owner;

    public DisableButtonRunnable(ActionHost owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ActionButton button = this.owner.button;
        if (button != null) {
            button.setEnabled(false);
        }
    }
}
