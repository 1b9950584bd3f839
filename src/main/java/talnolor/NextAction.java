/*
 * A read-only holder of an action's type and value strings, exposed only through getters.
 */
package talnolor;

/**
 * What choosing a product leads to: its kind (such as a product screen or a web page) and value.
 */
public final class NextAction {
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
