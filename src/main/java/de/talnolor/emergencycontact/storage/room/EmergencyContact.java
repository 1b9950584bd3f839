/*
 * Holds the three constructor values in final fields and returns them unchanged from the getters;
 * nothing checks them, so a null passed in comes back as null.
 */
package de.talnolor.emergencycontact.storage.room;

import android.graphics.drawable.Drawable;

/**
 * A person to call in an emergency: name, phone number and picture.
 */
public class EmergencyContact {
    private final String name;
    private final String phoneNumber;
    private final Drawable drawable;

    public EmergencyContact(String name, String phoneNumber, Drawable drawable) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.drawable = drawable;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
