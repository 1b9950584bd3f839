/*
 * Immutable title and message that can travel in a Bundle as a Parcelable.
 */
package de.rendavia.mticket.model.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The dialog that the backend asks the app to show for an error: its title and message.
 */
public class ErrorDialog implements Parcelable {
    private final String title;
    private final String message;

    public ErrorDialog(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        // No file descriptors are inside, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: title first, then
        // message.
        dest.writeString(title);
        dest.writeString(message);
    }

    public static final Creator<ErrorDialog> CREATOR = new Creator<ErrorDialog>() {
        @Override
        public ErrorDialog createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first string read becomes the title.
            return new ErrorDialog(in.readString(), in.readString());
        }

        @Override
        public ErrorDialog[] newArray(int size) {
            return new ErrorDialog[size];
        }
    };
}
