/*
 * Immutable key object passed with every logo file-change notice.
 */
package de.rendavia.mticket.model.logo;

/**
 * A logo that the app keeps as a file: the URL that it was downloaded from.
 */
public class LogoFile {
    private final String url;

    public LogoFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
