/*
 * Base class for lazy list item content. It holds the item source, the measure scope and child
 * constraints that are fixed at construction. getAndMeasure combines an item's key, content type
 * and measurement into an item.
 */
package talnolor;

public abstract class AbstractItemContent {
    public final long constraints;
    public final ItemMeasureScope provider;
    public final ItemSource source;

    /**
     * With z true, width is capped at the max width from j and height is left unbounded; with z
     * false, height is capped and width is left unbounded.
     */
    public AbstractItemContent(long j, boolean z, ItemSource itemSource, ItemMeasureScope measureScope) {
        this.source = itemSource;
        this.provider = measureScope;
        // one dimension stays unbounded depending on z
        this.constraints = ConstraintsFactory.create(z ? ConstraintValues.maxWidth(j) : Integer.MAX_VALUE, z ? Integer.MAX_VALUE : ConstraintValues.maxHeight(j), 5);
    }

    /**
     * Reads the key and content type for index i from the source, measures with the stored
     * constraints, and passes both the result and the constraints to createItem.
     */
    public static MeasuredItem getAndMeasure(MeasuredItemProvider itemProvider, int i) {
        KeyedItemProvider keyedProvider = itemProvider.source;
        Object key = keyedProvider.getKey(i);
        Object contentType = keyedProvider.getContentType(i);
        ItemMeasureScope measureScope = itemProvider.provider;
        long constraints = itemProvider.constraints;
        return itemProvider.createItem(i, key, contentType, measureScope.measure(i, constraints), constraints);
    }
}
