/*
 * Single-method callback that receives the contact of the row the user clicked.
 */
package talnolor;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

/**
 * Told which emergency contact the user picked from the list.
 */
public interface EmergencyContactListener {
    void onEmergencyContactClicked(EmergencyContact contact);
}
