package talnolor;

import de.talnolor.data.rss.RssEntry;

/**
 * Yields true only for detail entries; null yields false.
 */
public final class RssDetailFilter implements ValueConsumer {
    @Override
    public final Object invoke(Object obj) {
        return Boolean.valueOf(((RssEntry) obj) instanceof RssEntry.Detail);
    }
}
