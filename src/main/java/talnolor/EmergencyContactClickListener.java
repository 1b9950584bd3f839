/*
 * Pairs one contact with its adapter so a row's click can forward that contact to the adapter's
 * listener.
 */
package talnolor;

import android.view.View;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

/**
 * A click on an emergency contact's row hands the contact to the adapter's listener.
 */
public final class EmergencyContactClickListener implements View.OnClickListener {
    private final EmergencyContactAdapter adapter;
    private final EmergencyContact contact;

    public EmergencyContactClickListener(EmergencyContactAdapter adapter, EmergencyContact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time, not at construction, so a listener set later still
        // gets the click. With none set, the click is ignored.
        if (adapter.listener != null) {
            adapter.listener.onEmergencyContactClicked(contact);
        }
    }
}
