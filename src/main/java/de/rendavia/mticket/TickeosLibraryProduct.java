/*
 * Builds a parcelable product from shop product data by keeping the owner and product identifiers
 * and collecting up to three sub product identifiers, in the order tariff level, comfort level,
 * customer type. The superclass writes and reads the base product fields first, and this class
 * appends its own fields after them in the same order on both sides, so the creator can rebuild an
 * equal object from a parcel.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a product using references to other entities (product owner, product and
 * sub product)
 */
public class TickeosLibraryProduct extends TickeosLibraryBaseProduct {

    public static final String TAG = "TickeosLibraryProduct";

    public String mProductOwnerIdentifier;
    public String mProductIdentifier;
    /**
     * Holds only identifiers with at least one non-whitespace character; a product rebuilt from a
     * parcel whose marker byte was 0 has null here instead of a list.
     */
    public List<String> mSubProducts = new ArrayList<>();

    public TickeosLibraryProduct(TICKeosMobileShopProductData productDisplayData) {
        super(productDisplayData);
        mProductOwnerIdentifier = productDisplayData.getTMSProductOwnerIdentifier();
        mProductIdentifier = productDisplayData.getTMSProductIdentifier();

        // isGraphic rejects empty and whitespace-only identifiers, so a comfort level of " " is
        // skipped and the list then holds at most the tariff and customer type entries.
        if (productDisplayData.getTMSTariffLevelIdentifier() != null &&
                TextUtils.isGraphic(productDisplayData.getTMSTariffLevelIdentifier())) {
            mSubProducts.add(productDisplayData.getTMSTariffLevelIdentifier());
        }
        if (productDisplayData.getTMSComfortLevelIdentifier() != null &&
                TextUtils.isGraphic(productDisplayData.getTMSComfortLevelIdentifier())) {
            mSubProducts.add(productDisplayData.getTMSComfortLevelIdentifier());
        }
        if (productDisplayData.getTMSCustomerTypeIdentifier() != null &&
                TextUtils.isGraphic(productDisplayData.getTMSCustomerTypeIdentifier())) {
            mSubProducts.add(productDisplayData.getTMSCustomerTypeIdentifier());
        }
    }

    public String getProductIdentifier() {
        return mProductIdentifier;
    }

    public String getProductOwnerIdentifier() {
        return mProductOwnerIdentifier;
    }

    /**
     * Returns the field itself, which is null after unparceling if the list was null when written.
     */
    public List<String> getSubProducts() {
        return mSubProducts;
    }

    @Override
    public String toString() {
        return "TickeosLibraryProduct [mProductOwnerIdentifier=" + mProductOwnerIdentifier
                + ", mProductIdentifier=" + mProductIdentifier + ", mSubProducts=" + mSubProducts
                + ", getQuantity()=" + getQuantity() + ", getValidityBegin()=" + getValidityBegin()
                + ", getTariffZoneIdentifiers()=" + getTariffZoneIdentifiers()
                + ", getStartLocation()=" + getStartLocation() + ", getViaLocations()="
                + getViaLocations()
                + ", getDestinationLocation()=" + getDestinationLocation() + ", getPrice()="
                + getPrice() + ", getCurrency()=" + getCurrency() + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        parcel.writeString(mProductOwnerIdentifier);
        parcel.writeString(mProductIdentifier);
        // A marker byte precedes the list so the reader can tell a null list (0) from a present
        // one (1), including an empty one.
        if (mSubProducts == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(mSubProducts);
        }
    }

    @SuppressWarnings("unchecked")
    public TickeosLibraryProduct(Parcel parcel) {
        // The superclass must consume its fields first; the reads below follow the exact order of
        // writeToParcel, and a change to one side must be made to the other.
        super(parcel);

        mProductOwnerIdentifier = parcel.readString();
        mProductIdentifier = parcel.readString();
        if (parcel.readByte() == 1) {
            mSubProducts = new ArrayList<String>();
            parcel.readList(mSubProducts, String.class.getClassLoader());
        } else {
            mSubProducts = null;
        }
    }

    public static final Parcelable.Creator<TickeosLibraryProduct> CREATOR =
            new Parcelable.Creator<TickeosLibraryProduct>() {
                @Override
                public TickeosLibraryProduct createFromParcel(Parcel parcel) {
                    return new TickeosLibraryProduct(parcel);
                }

                @Override
                public TickeosLibraryProduct[] newArray(int n) {
                    return new TickeosLibraryProduct[n];
                }
            };
}
