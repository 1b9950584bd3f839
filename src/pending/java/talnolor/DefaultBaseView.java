/*
 * Concrete subclass that adds nothing to BaseView.
 */
package talnolor;

public class DefaultBaseView extends BaseView {
}
