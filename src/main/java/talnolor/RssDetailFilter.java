/*
 * Predicate that returns Boolean true only for RSS entries of the Detail kind; a null input yields
 * false.
 */
package talnolor;

import de.talnolor.data.rss.RssEntry;
import kotlin.jvm.functions.Function1;

public final class RssDetailFilter implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return Boolean.valueOf(((RssEntry) obj) instanceof RssEntry.Detail);
    }
}
