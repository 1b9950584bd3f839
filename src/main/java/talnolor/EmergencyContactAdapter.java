package talnolor;

import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class EmergencyContactAdapter extends SimpleViewAdapter {

    /**
     * This is a raw list. Every item must be an EmergencyContact, because bindView casts without
     * checking.
     */
    public final ArrayList contacts = new ArrayList();
    public EmergencyContactListener listener;

    /**
     * The contact whose number is being edited, null for a new one.
     */
    public EmergencyContact currentContact;

    public EmergencyContactAdapter() {
        super(R.layout.haf_emergency_contact_row);
    }

    @Override
    public final int getItemCount() {
        return this.contacts.size();
    }

    @Override
    public final void bindView(int index, View view) {
        Object obj = this.contacts.get(index);
        View emergencyContactContainer = view.findViewById(R.id.emergency_contact_container);
        // A row without a container gets no click listener, but its icon and texts are still
        // filled.
        if(emergencyContactContainer != null) {
            emergencyContactContainer.setOnClickListener(new EmergencyContactClickListener(this, (EmergencyContact)obj));
        }

        ImageView emergencyContactIcon = (ImageView)view.findViewById(R.id.emergency_contact_icon);
        // Icon, name and phone number are all set through ViewUtils helpers.
        ViewUtils.setImageDrawable(emergencyContactIcon, ((EmergencyContact)obj).getDrawable());
        TextView emergencyContactName = (TextView)view.findViewById(R.id.emergency_contact_name);
        String name = ((EmergencyContact)obj).getName();
        ViewUtils.setText(emergencyContactName, name);
        TextView emergencyContactPhoneNumber = (TextView)view.findViewById(R.id.emergency_contact_phonenumber);
        String phoneNumber = ((EmergencyContact)obj).getPhoneNumber();
        ViewUtils.setText(emergencyContactPhoneNumber, phoneNumber);
    }

    /**
     * The number as it is written in the user's country; a number that can't be formatted stays as
     * it is.
     */
    public static String formatNumber(String number) {
        String formatted = PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
        return formatted != null ? formatted : number;
    }

    /**
     * The row in which the current contact's number is edited.
     */
    public final class ViewHolder {
        public final EmergencyContactAdapter outer = EmergencyContactAdapter.this;
        public final TextView phoneNumberView;
        public String formattedNumber;
        public boolean isChanged;

        public ViewHolder(View view) {
            phoneNumberView = view.findViewById(R.id.emergency_contact_phonenumber);
        }

        /**
         * Shows the entered number, formatted, marked while it differs from the stored one.
         */
        public void update() {
            ViewUtils.setText(phoneNumberView, formattedNumber);
            phoneNumberView.setActivated(isChanged);
        }
    }
}
