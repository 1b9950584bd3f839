package talnolor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;

public final class EmergencyContactAdapter extends SimpleViewAdapter {

    /**
     * This is a raw list. Every item must be an EmergencyContact, because bindView casts without
     * checking.
     */
    public final ArrayList contacts = new ArrayList();
    public EmergencyContactListener listener;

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
}
