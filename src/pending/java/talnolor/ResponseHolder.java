/*
 * Holder that keeps one final ResponseSource reference.
 */
package talnolor;

public final class ResponseHolder {
    public final ResponseSource source;

    public ResponseHolder(ResponseSource responseSource) {
        this.source = responseSource;
    }
}
