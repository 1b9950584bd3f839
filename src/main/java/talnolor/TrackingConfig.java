/*
 * Holds a tracking service's target URL, set once at construction.
 */
package talnolor;

/**
 * Where a tracking service takes its hits.
 */
public final class TrackingConfig {
    public final String url;

    public TrackingConfig(String url) {
        this.url = url;
    }
}
