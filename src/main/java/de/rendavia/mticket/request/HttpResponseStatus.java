/*
 * Holds the outcome of one request: an HTTP status code or one of the small non-HTTP codes, the
 * status line text, a server message, the exception and an error dialog. It can be read straight
 * from an HttpURLConnection. As a Parcelable it can travel in a Bundle, and writeToParcel and the
 * private Parcel constructor must keep their fields in the same order.
 */
package de.rendavia.mticket.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.model.dialog.ErrorDialog;

import java.io.IOException;
import java.net.HttpURLConnection;

public class HttpResponseStatus implements Parcelable {
    public static final int BAD_REQUEST = 400;
    public static final int FORBIDDEN = 403;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int INVALID_SIGNATURE = 5;
    public static final int NETWORK_CONNECTION_TIMEOUT = 2;
    @Deprecated
    public static final int NETWORK_NO_HTTP_RESPONSE = 1;
    public static final int NETWORK_NO_INTERNET = 4;
    public static final int NETWORK_SOCKET_TIMEOUT = 3;
    /**
     * The values from -2 to 5 lie outside the HTTP status range, so they cannot be mistaken for a
     * real response code stored in the same field.
     */
    public static final int NETWORK_UNREACHABLE = 0;
    public static final int NOT_FOUND = 404;
    public static final int NO_USER_LOGGED_IN = -2;
    public static final int OK = 200;
    public static final int OUTDATED_APP_VERSION = 409;
    public static final int OUTDATED_OS_VERSION = 410;
    public static final int SYSTEM_MAINTENANCE = 503; // Service Unavailable
    public static final String TAG = "HttpResponseStatus";
    public static final int UNAUTHORIZED = 401;
    public static final int UNKNOWN_ERROR = -1;
    public static final Creator<HttpResponseStatus> CREATOR = new Creator<HttpResponseStatus>() {
        @Override
        public HttpResponseStatus createFromParcel(final Parcel in) {
            return new HttpResponseStatus(in);
        }

        @Override
        public HttpResponseStatus[] newArray(final int size) {
            return new HttpResponseStatus[size];
        }
    };

    /** The status code. */
    public int status_code;
    /** The status code as string. */
    public String status_code_msg = "";
    /** The server message. */
    public String server_message = "";
    /** The last Exception. */
    public Throwable exception;
    /** The last Dialog. */
    public ErrorDialog mErrorDialog;


    /**
     * The status starts as UNKNOWN_ERROR because the int default of 0 would read as
     * NETWORK_UNREACHABLE.
     */
    public HttpResponseStatus() {
        setStatusCode(UNKNOWN_ERROR);
    }

    public HttpResponseStatus(final int statusCode) {
        setStatusCode(statusCode);
    }

    public HttpResponseStatus(final HttpURLConnection connection) throws IOException {
        try {
            // getResponseCode can connect and throw IOException, which is rethrown unchanged, so
            // no object is built when it fails.
            setStatusCode(connection.getResponseCode());
        } catch (final IOException e) {
            throw e;
        }
        // The message is read after the code and may be null, for example when the status line
        // can't be parsed.
        setStatusCodeMessage(connection.getResponseMessage());
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one without the
     * other breaks unparceling.
     */
    private HttpResponseStatus(final Parcel in) {
        status_code = in.readInt();
        status_code_msg = in.readString();
        server_message = in.readString();
        // The exception goes through Java serialization, so its class and anything it holds must
        // be Serializable.
        exception = (Throwable) in.readSerializable();
        mErrorDialog = in.readParcelable(ErrorDialog.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ErrorDialog getErrorDialog() {
        return mErrorDialog;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * Call only when hasException() is true, because exception is dereferenced without a check.
     */
    public String getExceptionMessage() {
        return exception.getMessage();
    }

    public String getServerMessage() {
        return server_message;
    }

    public int getStatusCode() {
        return status_code;
    }

    public String getStatusCodeMessage() {
        return status_code_msg;
    }

    public boolean hasException() {
        return exception != null;
    }

    public boolean hasExceptionMessage() {
        // isGraphic needs at least one visible character, so a message that is empty or only
        // whitespace counts as absent.
        return hasException() && exception.getMessage() != null &&
                android.text.TextUtils.isGraphic(exception.getMessage());
    }

    public boolean hasServerMessage() {
        return server_message != null && android.text.TextUtils.isGraphic(server_message);
    }

    public void setErrorDialog(final ErrorDialog errorDialog) {
        mErrorDialog = errorDialog;
    }

    public void setException(final Throwable e) {
        exception = e;
    }

    public void setServerMessage(final String server_message) {
        this.server_message = server_message;
    }

    public void setStatusCode(final int status_code) {
        this.status_code = status_code;
    }

    public void setStatusCodeMessage(final String msg) {
        status_code_msg = msg;
    }

    @Override
    public String toString() {
        // With 404, "Not Found" and no server message or exception, this yields
        // "HttpResponseStatus{status_code = 404, status_code_msg = Not Found}".
        String logString = TAG;

        logString += "{status_code = " + status_code;

        logString += ", status_code_msg = " + status_code_msg;
        if (hasServerMessage()) {
            logString += ", server_message = " + server_message;
        }

        if (hasException()) {
            logString += ", exception = " + exception.getClass().getSimpleName() + ": " + exception.getMessage();
        }

        logString += "}";

        return logString;

    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(status_code);
        dest.writeString(status_code_msg);
        dest.writeString(server_message);
        // A null exception or dialog is written as null, which the Parcel constructor reads back
        // as null.
        dest.writeSerializable(exception);
        dest.writeParcelable(mErrorDialog, flags);
    }
}
