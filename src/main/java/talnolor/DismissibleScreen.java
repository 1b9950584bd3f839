/*
 * Contract for a screen that closes itself and passes a result object to whoever handles it.
 */
package talnolor;

/**
 * A screen that can be closed, handing on a result.
 */
public interface DismissibleScreen {
    void dismiss(Object result);
}
