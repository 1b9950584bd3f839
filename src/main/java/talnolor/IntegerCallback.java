/*
 * Receives an Integer selection through a single callback method.
 */
package talnolor;

public interface IntegerCallback {
    void onSelected(Integer num);
}
