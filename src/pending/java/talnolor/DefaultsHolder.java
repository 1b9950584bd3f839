/*
 * Interface that exposes one shared DefaultInstanceHolder, created eagerly, as the constant
 * DEFAULT.
 */
package talnolor;

public interface DefaultsHolder extends qff {

    DefaultsHolder.DefaultInstanceHolder DEFAULT = DefaultsHolder.DefaultInstanceHolder.INSTANCE;

    final class DefaultInstanceHolder {

        public static final DefaultsHolder.DefaultInstanceHolder INSTANCE = new DefaultsHolder.DefaultInstanceHolder();
    }
}
