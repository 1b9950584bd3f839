/*
 * Declares one no-argument callback that implementers receive on a language switch.
 */
package talnolor;

/**
 * Is told when the app's language changes.
 */
public interface LocaleListener {
    void onLocaleChanged();
}
