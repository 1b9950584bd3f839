/*
 * Holds the fields shared by both product forms, filled either from the shop data handed in or
 * from a Parcel. The Parcel constructor and writeToParcel form a pair that must list the fields in
 * the same order, with matching read and write calls. A subclass's constructor runs this one
 * first, so the subclass must write its own fields after calling super.writeToParcel. The getters
 * only hand out the stored values.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The part of a handed-over product that both product forms share.
 */
public abstract class TickeosLibraryBaseProduct implements Parcelable {
    private final int quantity;
    private final long validityBegin;
    private final List<String> tariffZoneIdentifiers;
    private final TickeosLibraryLocation startLocation;
    private final List<TickeosLibraryLocation> viaLocations;
    private final TickeosLibraryLocation destinationLocation;
    private final String price;
    private final String currency;

    /**
     * Reads each value once through the data's getters; the lists are stored as the getters return
     * them.
     */
    protected TickeosLibraryBaseProduct(TICKeosMobileShopBaseProductData data) {
        quantity = data.getTMSQuantity();
        validityBegin = data.getTMSValidityBegin();
        tariffZoneIdentifiers = data.getTMSTariffZoneIdentifiers();
        startLocation = data.getTMSStartLocation();
        viaLocations = data.getTMSViaLocations();
        destinationLocation = data.getTMSDestinationLocation();
        price = data.getTMSPrice();
        currency = data.getTMSCurrency();
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, long, string list, location, location
     * list, location, two strings; any mismatch shifts every later field.
     */
    protected TickeosLibraryBaseProduct(Parcel parcel) {
        quantity = parcel.readInt();
        validityBegin = parcel.readLong();
        tariffZoneIdentifiers = parcel.createStringArrayList();
        // readParcelable needs the class loader to find TickeosLibraryLocation's CREATOR; the
        // value written may be null.
        startLocation = parcel.readParcelable(TickeosLibraryLocation.class.getClassLoader());
        viaLocations = parcel.createTypedArrayList(TickeosLibraryLocation.CREATOR);
        destinationLocation = parcel.readParcelable(TickeosLibraryLocation.class.getClassLoader());
        price = parcel.readString();
        currency = parcel.readString();
    }

    public int getQuantity() {
        return quantity;
    }

    public long getValidityBegin() {
        return validityBegin;
    }

    public List<String> getTariffZoneIdentifiers() {
        return tariffZoneIdentifiers;
    }

    public TickeosLibraryLocation getStartLocation() {
        return startLocation;
    }

    public List<TickeosLibraryLocation> getViaLocations() {
        return viaLocations;
    }

    public TickeosLibraryLocation getDestinationLocation() {
        return destinationLocation;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(quantity);
        parcel.writeLong(validityBegin);
        parcel.writeStringList(tariffZoneIdentifiers);
        parcel.writeParcelable(startLocation, flags);
        parcel.writeTypedList(viaLocations);
        parcel.writeParcelable(destinationLocation, flags);
        parcel.writeString(price);
        parcel.writeString(currency);
    }
}
