/*
 * Supplies the pages of a ticket ViewPager. The constructor fixes an ordered tab list, and
 * getCount, getPageTitle and getItem look pages up by position in that list, while setPrimaryItem
 * remembers the view of the page on screen. Titles and fragments are chosen by the tab's enum
 * ordinal. Any ordinal outside 0 to 2 is reported through unknownTabException, whose message lists
 * the given tab, the adapter's tabs, a fixed list of known tabs and every enum constant.
 */
package talnolor;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class TicketTabsAdapter extends FragmentPagerAdapter {
    public View currentView;
    public final FragmentActivity context;
    public final ArrayList<TicketTab> tabs;

    public TicketTabsAdapter(FragmentActivity context, FragmentManager fragmentManager) {
        // Behaviour 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT: only the
        // fragment on screen is moved to the resumed state.
        super(fragmentManager, 1);
        this.tabs = new ArrayList<>();
        this.context = context;
        this.tabs.add(TicketTab.VALID);
        // The credit tab is added only when the session allows it, which shifts positions. With
        // it, position 1 is CREDIT and position 2 is EXPIRED; without it, the list has two entries
        // and position 1 is EXPIRED.
        if (AppSession.getInstance().hasCreditTab()) {
            this.tabs.add(TicketTab.CREDIT);
        }
        this.tabs.add(TicketTab.EXPIRED);
    }

    public static String tabToString(TicketTab ticketTab) {
        if (ticketTab == null) {
            return "null";
        }
        // Builds "Tab@<identity hash>{<enum text>(" and leaves the label and the closing ")}" to
        // StringBuilderSuffix.appendAndBuild.
        StringBuilder sb = new StringBuilder("Tab@").append(System.identityHashCode(ticketTab)).append("{").append(ticketTab).append("(");
        return StringBuilderSuffix.appendAndBuild(ticketTab.label, ")}", sb);
    }

    public static String tabListToString(List<TicketTab> list) {
        StringBuilder sb = new StringBuilder("[");
        for (TicketTab ticketTab : list) {
            // The builder holds only "[" before the first entry, so the separator is added from
            // the second entry on; an empty list gives "[]".
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(tabToString(ticketTab));
        }
        sb.append("]");
        return sb.toString();
    }

    public final IllegalStateException unknownTabException(TicketTab ticketTab) {
        String tabToString = tabToString(ticketTab);
        String tabListToString = tabListToString(this.tabs);
        // The known tabs are listed apart from TicketTab.values(), so the message shows any
        // difference between the two.
        TicketTab[] ticketTabArr = {TicketTab.VALID, TicketTab.CREDIT, TicketTab.EXPIRED};
        ArrayList arrayList = new ArrayList(3);
        arrayList.addAll(Arrays.asList(ticketTabArr));
        String message = "tab=" + tabToString + " tabs=" + tabListToString + " known="
                + tabListToString(Collections.unmodifiableList(arrayList)) + " enumValues="
                + tabListToString(Arrays.asList(TicketTab.values()));
        return new IllegalStateException(message);
    }

    @Override
    public final int getCount() {
        return this.tabs.size();
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        TicketTab ticketTab = this.tabs.get(i);
        int ordinal = ticketTab.ordinal();
        // Ordinal 0 gives the current-tickets title, 1 the credit title and 2 the expired title,
        // each upper-cased with German locale rules.
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    return this.context.getString(R.string.eos_ms_tab_name_expired).toUpperCase(Locale.GERMANY);
                }
                throw unknownTabException(ticketTab);
            }
            return this.context.getString(R.string.eos_ms_tab_name_credit).toUpperCase(Locale.GERMANY);
        }
        return this.context.getString(R.string.eos_ms_tab_name_current).toUpperCase(Locale.GERMANY);
    }

    @Override
    public final void setPrimaryItem(ViewGroup viewPager, int i, Object obj) {
        super.setPrimaryItem(viewPager, i, obj);
        // Fragment.getView() returns null until the fragment has created its view, so currentView
        // can be null.
        this.currentView = ((Fragment) obj).getView();
    }

    @Override
    public final Fragment getItem(int i) {
        TicketTab ticketTab = this.tabs.get(i);
        int ordinal = ticketTab.ordinal();
        // Ordinal 1 gets a CreditTabFragment; ordinals 0 and 2 both reach the TicketListFragment
        // below for that tab; any other ordinal throws.
        if (ordinal != 0) {
            if (ordinal == 1) {
                return new CreditTabFragment(ticketTab);
            }
            if (ordinal != 2) {
                throw unknownTabException(ticketTab);
            }
        }
        return new TicketListFragment(ticketTab);
    }
}
