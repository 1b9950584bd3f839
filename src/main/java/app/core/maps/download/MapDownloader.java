package app.core.maps.download;

import android.content.Context;

import app.core.data.download.MapDownloadListener;
import app.core.data.status.ResultCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one network map on its own thread into the maps directory: the zip when the map has
 * one, else its image. A partial file is deleted on failure or cancellation.
 */
public final class MapDownloader extends Thread {
    /** What to download, and under which file name. */
    public interface Source {
        String getZipUri();

        String getImageUri();

        String getZipFileName();

        String getImageFileName();

        boolean isZipped();

        int getSize();
    }

    private final Context context;
    private final MapDownloadListener listener;
    private final Source source;
    private volatile boolean cancelled;

    public MapDownloader(Context context, MapDownloadListener listener, Source source) {
        this.context = context;
        this.listener = listener;
        this.source = source;
    }

    /** Where the network maps are kept. */
    public static File directory(Context context) {
        return context.getExternalFilesDir("networkmaps");
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        File file = new File(directory(context), source.isZipped() ? source.getZipFileName() : source.getImageFileName());
        ResultCode.Type failure = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source.isZipped() ? source.getZipUri() : source.getImageUri()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                failure = ResultCode.Type.HTTP;
            } else {
                failure = copy(connection.getInputStream(), file);
            }
            connection.disconnect();
        } catch (IOException e) {
            failure = ResultCode.Type.NETWORK;
        }
        if (failure == null) {
            listener.onComplete();
        } else {
            file.delete();
            listener.onError(new ResultCode(failure));
        }
    }

    /** Copies the body to the file; the failure, or null when all of it was written. */
    private ResultCode.Type copy(InputStream in, File file) throws IOException {
        file.getParentFile().mkdirs();
        byte[] buffer = new byte[8192];
        int written = 0;
        try (InputStream body = in; OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = body.read(buffer)) > 0; ) {
                if (cancelled) {
                    return ResultCode.Type.CANCELLED;
                }
                try {
                    out.write(buffer, 0, n);
                } catch (IOException e) {
                    return ResultCode.Type.STORAGE;
                }
                written += n;
                listener.onProgress(written);
            }
        }
        return cancelled ? ResultCode.Type.CANCELLED : null;
    }
}
