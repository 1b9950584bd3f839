/*
 * Tests EmergencyContactAdapter by creating and binding its rows directly, with no RecyclerView
 * attached. The first test fills the adapter's contacts, binds position 1, and checks that the row
 * shows that contact and hands it to the listener on a click. The second feeds a LiveData of the
 * edited number through ChangeObserver into a row's ViewHolder. It then checks the formatted text
 * and the changed mark against the adapter's currentContact.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmergencyContactAdapterTest {

    @SuppressWarnings("unchecked")
    @Test
    public void rowsShowTheContactsAndAClickHandsOnItsContact() {
        EmergencyContactAdapter adapter = new EmergencyContactAdapter();
        EmergencyContact mother = new EmergencyContact("Mother", "+49 30 1234567", new ColorDrawable(0xFFD32F2F));
        adapter.contacts.add(new EmergencyContact("Doctor", "112", null));
        adapter.contacts.add(mother);
        List<EmergencyContact> clicked = new ArrayList<>();
        // The listener collects every clicked contact, so the final equality also proves that
        // exactly one click was reported.
        adapter.listener = clicked::add;

        // createViewHolder and bindViewHolder are RecyclerView.Adapter's final entry points, which
        // call the adapter's own create and bind methods. The FrameLayout only serves as the
        // parent for inflation.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding position 1 picks the second contact, so the row must show that contact rather
        // than the first.
        adapter.bindViewHolder(row, 1);

        assertEquals(2, adapter.getItemCount());
        assertEquals("Mother", ((TextView) row.itemView.findViewById(R.id.emergency_contact_name)).getText().toString());
        assertEquals("+49 30 1234567", ((TextView) row.itemView.findViewById(R.id.emergency_contact_phonenumber)).getText().toString());
        // assertSame proves that the contact's own drawable object is set on the icon.
        assertSame(mother.getDrawable(), ((ImageView) row.itemView.findViewById(R.id.emergency_contact_icon)).getDrawable());
        row.itemView.findViewById(R.id.emergency_contact_container).performClick();
        assertEquals(List.of(mother), clicked);
    }

    @Test
    public void anEditedNumberIsShownFormattedAndMarkedWhileItDiffersFromTheStoredOne() {
        EmergencyContactAdapter adapter = new EmergencyContactAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // A second ViewHolder is built over the same row view through the inner-class constructor,
        // which ties it to this adapter.
        EmergencyContactAdapter.ViewHolder holder = adapter.new ViewHolder(row.itemView);
        MutableLiveData<String> number = new MutableLiveData<>();
        number.observeForever(new ChangeObserver(0, holder));

        // With no currentContact set, any entered number counts as changed.
        number.setValue("2125551234");
        assertTrue(holder.isChanged);
        // Ten digits come out in grouped form, and the activated state marks the number as
        // differing.
        assertEquals("(212) 555-1234", holder.phoneNumberView.getText().toString());
        assertTrue(holder.phoneNumberView.isActivated());

        // Once currentContact holds the same number, setting it again counts as unchanged and
        // clears the mark.
        adapter.currentContact = new EmergencyContact("Doctor", "2125551234", null);
        number.setValue("2125551234");
        assertFalse(holder.isChanged);
        assertFalse(holder.phoneNumberView.isActivated());

        // An empty number differs from the stored one, so it counts as changed and shows as empty
        // text.
        number.setValue("");
        assertTrue(holder.isChanged);
        assertEquals("", holder.phoneNumberView.getText().toString());
    }
}
