/*
 * Runnable that stops and then dismisses the host's popup. It acts only when a popup exists and
 * its state is 2.
 */
package talnolor;

public final class DismissRunnable implements Runnable {
    public final PopupHost host;

    public DismissRunnable(PopupHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        PopupController popup = this.host.popup;
        if (popup != null && popup.state == 2) {
            popup.stop(false);
            popup.dismiss();
        }
    }
}
