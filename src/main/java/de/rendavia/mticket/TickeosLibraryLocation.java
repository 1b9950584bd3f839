/*
 * Wraps one string that is both its parcel content and its text form. writeToParcel writes that
 * single string and CREATOR reads it back, so the pair must stay in step. toString returns the
 * same value, so a location can be put straight into text.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location that the host app hands over, sent to the backend as its parameter value.
 */
public class TickeosLibraryLocation implements Parcelable {
    private final String parameterValue;

    public TickeosLibraryLocation(String parameterValue) {
        this.parameterValue = parameterValue;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    @Override
    public String toString() {
        return parameterValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(parameterValue);
    }

    /**
     * createFromParcel reads the one string that writeToParcel wrote.
     */
    public static final Parcelable.Creator<TickeosLibraryLocation> CREATOR = new Parcelable.Creator<TickeosLibraryLocation>() {
        @Override
        public TickeosLibraryLocation createFromParcel(Parcel parcel) {
            return new TickeosLibraryLocation(parcel.readString());
        }

        @Override
        public TickeosLibraryLocation[] newArray(int n) {
            return new TickeosLibraryLocation[n];
        }
    };
}
