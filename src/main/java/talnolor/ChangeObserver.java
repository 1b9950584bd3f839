/*
 * One LiveData observer that serves two unrelated reactions, chosen by the kind passed in. Kind 0
 * treats each value as a phone number string for an emergency contact view holder: it reformats
 * the number and flags whether it differs from the stored contact. Any other kind treats the value
 * as the Boolean outcome of a taxi booking cancellation and shows a one-button success or failure
 * dialog. The target's type must match the kind, or the casts in onChanged throw
 * ClassCastException.
 */
package talnolor;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.tariff.xbook.ui.TaxiBookingFragment;

public final class ChangeObserver implements Observer {
    /**
     * Selects the branch in onChanged: 0 means the target is an emergency contact view holder; any
     * other value means it is a taxi booking fragment.
     */
    public final int kind;
    public final Object target;

    public ChangeObserver(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        int i2 = this.kind;
        Object obj2 = this.target;
        switch (i2) {
            case 0:
                String str3 = (String) obj;
                EmergencyContactAdapter.ViewHolder holder = (EmergencyContactAdapter.ViewHolder) obj2;
                EmergencyContactAdapter adapter = holder.outer;
                holder.formattedNumber = EmergencyContactAdapter.formatNumber(str3);
                EmergencyContact emergencyContact = adapter.currentContact;
                // A missing contact counts as changed, so a holder without a contact is marked
                // edited for any number.
                holder.isChanged = emergencyContact == null || !emergencyContact.getPhoneNumber().equals(str3);
                holder.update();
                return;
            default:
                TaxiBookingFragment fragment = (TaxiBookingFragment) obj2;
                // Unboxing throws NullPointerException if a null value is posted.
                if (((Boolean) obj).booleanValue()) {
                    int i3 = R.string.haf_xbook_cancel_taxi_booking_succeed;
                    // requireActivity throws if the fragment is no longer attached when the value
                    // arrives.
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());
                    builder.setMessage(i3);
                    builder.setPositiveButton(R.string.haf_ok, new DismissClickListener());
                    builder.show();
                    return;
                }
                int i4 = R.string.haf_xbook_cancel_taxi_booking_failed;
                AlertDialog.Builder failureBuilder = new AlertDialog.Builder(fragment.requireActivity());
                failureBuilder.setMessage(i4);
                failureBuilder.setPositiveButton(R.string.haf_ok, new DismissClickListener());
                failureBuilder.show();
                return;
        }
    }
}
