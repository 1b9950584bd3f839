/*
 * Mutable holder for one boolean flag, which starts as false.
 */
package talnolor;

public final class FlagHolder {

    public boolean enabled;
}
