/*
 * Builds the More screen's list when the view is created. For each group from buildMoreScreenItems
 * it inflates a header, then one row per item, all into one LinearLayout in order. Each row gets
 * its title and a start icon. A click listener is set only when the item has an action.
 */
package de.talnolor.app.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.more.MoreScreenGroup;
import de.talnolor.data.more.MoreScreenItem;

import talnolor.BaseScreen;

/**
 * The "More" screen: the groups of {@link MoreScreenBuilderKt#buildMoreScreenItems()}, each entry
 * running its action when tapped.
 */
public class MoreScreen extends BaseScreen {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.haf_screen_more, container, false);
        LinearLayout list = root.findViewById(R.id.haf_more_list);
        for (MoreScreenGroup group : MoreScreenBuilderKt.buildMoreScreenItems()) {
            TextView header = (TextView) inflater.inflate(R.layout.haf_view_more_group, list, false);
            header.setText(group.getTitle());
            list.addView(header);
            for (MoreScreenItem item : group.getItems()) {
                TextView entry = (TextView) inflater.inflate(R.layout.haf_view_more_item, list, false);
                entry.setText(item.getTitle());
                // An icon id of 0 means no drawable here, so an item without an icon shows text
                // only.
                entry.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
                if (item.getAction() != null) {
                    // requireActivity is resolved at click time, not when the row is built.
                    entry.setOnClickListener(v -> item.getAction().execute(requireActivity()));
                }
                list.addView(entry);
            }
        }
        return root;
    }
}
