/*
 * Describes a backend file as Gson reads it. Callers get its identifier, the url to fetch it from
 * and its hash; mimetype and size are kept without getters.
 */
package de.rendavia.mticket.model.manifest;

/**
 * A file of the backend that the app keeps, such as an image: where to fetch it and its hash.
 */
public class Resource {
    private String identifier;
    private String hash;
    private String mimetype;
    private long size;
    private String url;

    public String getIdentifier() {
        return identifier;
    }

    public String getHash() {
        return hash;
    }

    public String getUrl() {
        return url;
    }
}
