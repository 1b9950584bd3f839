/*
 * Callbacks of MapDownloader: progress after each written chunk, then one of onError or
 * onComplete.
 */
package app.core.data.download;

import app.core.data.status.ResultCode;

/**
 * Hears how the download of one map goes; called on the downloading thread.
 */
public interface MapDownloadListener {
    /** The bytes written so far. */
    void onProgress(int written);

    void onError(ResultCode status);

    void onComplete();
}
