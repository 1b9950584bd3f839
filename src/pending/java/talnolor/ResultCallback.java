/*
 * Callback that receives a result source together with the call's details.
 */
package talnolor;

public interface ResultCallback<T> {
    void onResult(ResultSource<T> result, CallDetails details);
}
