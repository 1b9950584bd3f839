/*
 * Passes a content lambda straight to ContentHolder and adds no behavior.
 */
package talnolor;

public final class LambdaWrapper extends ContentHolder {
    public LambdaWrapper(yj5 content) {
        super(content);
    }
}
