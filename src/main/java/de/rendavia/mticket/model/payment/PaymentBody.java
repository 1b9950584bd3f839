/*
 * Builds the request body for adding a payment method and carries it between Android components as
 * a Parcelable. The parcel does not hold the fields one by one: writeToParcel stores the whole
 * object as a single JSON string from the shared Gson, and CREATOR parses that string back. Both
 * sides therefore rely on the same GsonHolder setup and on the serialized names, such as done_uri.
 */
package de.rendavia.mticket.model.payment;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import de.rendavia.mticket.common.GsonHolder;

/**
 * A payment method to add: its type, the values that the customer entered, and the app's URI that
 * the provider's page returns to.
 */
public class PaymentBody implements Parcelable {
    private final String type;
    private final JsonObject values;
    @SerializedName("done_uri")
    private final String doneUri;

    public PaymentBody(String type, JsonObject values, Uri doneUri) {
        this.type = type;
        this.values = values;
        // Stored as its string form so the JSON written to the parcel holds plain text; getDoneUri
        // parses it back, and null stays null both ways.
        this.doneUri = doneUri == null ? null : doneUri.toString();
    }

    public String getType() {
        return type;
    }

    public Uri getDoneUri() {
        return doneUri == null ? null : Uri.parse(doneUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonHolder.getGson().toJson(this));
    }

    public static final Creator<PaymentBody> CREATOR = new Creator<PaymentBody>() {
        @Override
        public PaymentBody createFromParcel(Parcel source) {
            return GsonHolder.getGson().fromJson(source.readString(), PaymentBody.class);
        }

        @Override
        public PaymentBody[] newArray(int size) {
            return new PaymentBody[size];
        }
    };
}
