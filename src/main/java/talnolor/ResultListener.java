/*
 * Callback contract with one path for failure and one for a string result.
 */
package talnolor;

public interface ResultListener {
    public void onError();

    public void onResult(String value);
}
