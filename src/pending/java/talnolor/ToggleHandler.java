/*
 * Callback that opens the received text link at its own URL and returns Unit.
 */
package talnolor;

public final class ToggleHandler implements ValueConsumer {
    @Override
    public final Object invoke(Object obj) {
        TextLinks.Link clickableSpan = (TextLinks.Link)obj;
        clickableSpan.open(clickableSpan.url);
        return Unit.INSTANCE;
    }
}
