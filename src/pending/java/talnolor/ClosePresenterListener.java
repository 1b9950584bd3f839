/*
 * Event listener that dismisses the presenter's dialog on any event, whatever the event contains.
 */
package talnolor;

public final class ClosePresenterListener implements EventListener {
    public final DialogPresenter presenter;

    public ClosePresenterListener(DialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onEvent(DialogEvent event) {
        this.presenter.dialog.dismiss();
    }
}
