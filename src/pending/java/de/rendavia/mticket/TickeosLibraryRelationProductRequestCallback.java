package de.rendavia.mticket;

/**
 * {@link TickeosLibraryRelationProductRequestCallback} callback interface for requesting relation
 * product results.
 *
 * @deprecated
 */
@Deprecated
public interface TickeosLibraryRelationProductRequestCallback {
    /**
     * Called when relation product was successfully loaded.
     *
     * @param relation Relation data for which relation product was loaded.
     * @param relationProduct Loaded relation product.
     */
    public void onRelationProductLoaded(TICKeosMobileShopRelationData relation,
            TICKeosMobileShopRelationProduct relationProduct);

    /**
     * Called when relation product couldn't be loaded.
     *
     * @param relation Relation data for which relation product was requested.
     * @param errorMessage Error message.
     */
    public void onRelationProductDownloadFailed(TICKeosMobileShopRelationData relation,
            CharSequence errorMessage);
}
