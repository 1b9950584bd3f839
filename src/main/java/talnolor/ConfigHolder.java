/*
 * Immutable holder for a single BaseScreen reference, set once in the constructor.
 */
package talnolor;

public final class ConfigHolder {
    public final BaseScreen config;

    public ConfigHolder(BaseScreen baseScreen) {
        this.config = baseScreen;
    }
}
