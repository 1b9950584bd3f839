/*
 * Two callbacks, one per outcome; a failure carries an integer error code.
 */
package de.rendavia.mticket;

/**
 * Is told how a sync of the catalogue (ManifestSyncService) ended.
 */
public interface TickeosLibraryProductSyncEventListener {
    void onProductSyncFinished();

    void onProductSyncFailed(int errorCode);
}
