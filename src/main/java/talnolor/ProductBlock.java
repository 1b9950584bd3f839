/*
 * A read-only holder whose title and content are exposed through getters.
 */
package talnolor;

/**
 * A section of a product's description: its kind, title and content.
 */
public final class ProductBlock {
    private String type;
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
