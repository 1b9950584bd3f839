/*
 * Wraps simple shop product data in a parcelable product that adds a single identifier to the
 * fields of the base product. The superclass writes and reads its fields first and this class then
 * appends or reads the identifier, so both sides must keep that order.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

public class TickeosLibrarySimpleProduct extends TickeosLibraryBaseProduct {

    public String mIdentifier;

    public String getIdentifier() {
        return mIdentifier;
    }

    public TickeosLibrarySimpleProduct(TICKeosMobileShopSimpleProductData productDisplayData) {
        super(productDisplayData);
        mIdentifier = productDisplayData.getTMSIdentifier();
    }

    @Override
    public String toString() {
        return "TickeosLibrarySimpleProduct [mIdentifier=" + mIdentifier + ", getQuantity()="
                + getQuantity() + ", getValidityBegin()=" + getValidityBegin()
                + ", getTariffZoneIdentifiers()=" + getTariffZoneIdentifiers()
                + ", getStartLocation()=" + getStartLocation() + ", getViaLocations()="
                + getViaLocations()
                + ", getDestinationLocation()=" + getDestinationLocation() + ", getPrice()="
                + getPrice() + ", getCurrency()=" + getCurrency() + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        parcel.writeString(mIdentifier);
    }

    @SuppressWarnings("unchecked")
    public TickeosLibrarySimpleProduct(Parcel parcel) {
        super(parcel);

        mIdentifier = parcel.readString();
    }

    public static final Parcelable.Creator<TickeosLibrarySimpleProduct> CREATOR =
            new Parcelable.Creator<TickeosLibrarySimpleProduct>() {
                @Override
                public TickeosLibrarySimpleProduct createFromParcel(Parcel parcel) {
                    return new TickeosLibrarySimpleProduct(parcel);
                }

                @Override
                public TickeosLibrarySimpleProduct[] newArray(int n) {
                    return new TickeosLibrarySimpleProduct[n];
                }
            };
}
