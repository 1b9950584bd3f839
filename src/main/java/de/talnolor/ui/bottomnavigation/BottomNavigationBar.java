/*
 * Keeps a row of tab views in step with a live list of menu entries and tracks the selected tab's
 * tag. It observes the list only while attached to a window, so setEntries, onAttachedToWindow and
 * onDetachedFromWindow add and drop the same observer. Each new list is diffed against the last
 * one shown and applied to the child views in place. Tabs left without a tag are then filled from
 * their entry. Taps go through selectTab unless the bar is external.
 */
package de.talnolor.ui.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import de.talnolor.android.R;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

import java.util.ArrayList;
import java.util.List;

import talnolor.NavigationEntryDiffCallback;

/**
 * A row of tabs, one for each entry of the live entry list it is given.
 */
public class BottomNavigationBar extends LinearLayout {

    public interface TabSelectedListener {
        void onTabSelected(Context context, String tag);

        void onTabUnselected(Context context, String tag);

        void onTabReselected(Context context, String tag);
    }

    /**
     * One observer instance, so that removeObserver finds what observeForever added.
     */
    private final Observer<List<NavigationMenuEntry>> entryObserver = this::showEntries;
    private LiveData<List<NavigationMenuEntry>> entries;
    private TabSelectedListener listener;
    private String selectedTag;
    private boolean external;
    /**
     * The entries last applied to the child views. The diff runs against this list, so it has to
     * match the children position by position.
     */
    private ArrayList<NavigationMenuEntry> shown = new ArrayList<>();

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabSelectedListener(TabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the entries of the list, now and whenever it changes while the bar is attached.
     */
    public void setEntries(LiveData<List<NavigationMenuEntry>> entries) {
        if (this.entries != null) {
            // The old list is detached first so that two lists never feed the same bar.
            this.entries.removeObserver(entryObserver);
        }
        this.entries = entries;
        if (isAttachedToWindow()) {
            // observeForever also delivers the list's current value at once, so the tabs fill
            // without waiting for a change.
            entries.observeForever(entryObserver);
        }
    }

    /**
     * Marks the bar as shown outside the main screen, with the fixed tag's tab selected: a tap on a
     * tab then only tells the listener, and the selection stays.
     */
    public void setExternal(boolean external, String fixedTag) {
        this.external = external;
        if (fixedTag != null) {
            selectTab(fixedTag, false, true);
        }
    }

    /**
     * Selects the tab with the tag; the listener hears of it only when notify is set. Without force,
     * a tab that is already selected is left alone.
     */
    public void selectTab(String tag, boolean notify, boolean force) {
        String previous = selectedTag;
        // With force, a tap on the selected tab still gets through and is reported as a reselect.
        if (!force && tag.equals(previous)) {
            return;
        }
        selectedTag = tag;
        for (int i = 0; i < getChildCount(); i++) {
            // Each child's selection follows its tag; a child with no tag is unselected.
            getChildAt(i).setSelected(tag.equals(getChildAt(i).getTag()));
        }
        if (notify && listener != null) {
            if (tag.equals(previous)) {
                listener.onTabReselected(getContext(), tag);
            } else {
                if (previous != null) {
                    listener.onTabUnselected(getContext(), previous);
                }
                listener.onTabSelected(getContext(), tag);
            }
        }
    }

    /**
     * Updates the tabs to the list: tabs of entries that stay are kept, the others are added,
     * removed or moved as the entries' diff says.
     */
    private void showEntries(List<NavigationMenuEntry> list) {
        ArrayList<NavigationMenuEntry> next = new ArrayList<>(list);
        DiffUtil.calculateDiff(new NavigationEntryDiffCallback(shown, next)).dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                for (int i = 0; i < count; i++) {
                    // New tabs start blank with a null tag; the loop after the diff fills them.
                    addView(LayoutInflater.from(getContext()).inflate(R.layout.haf_view_bottombar_tab, BottomNavigationBar.this, false), position);
                }
            }

            @Override
            public void onRemoved(int position, int count) {
                removeViews(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                View tab = getChildAt(fromPosition);
                removeViewAt(fromPosition);
                // Moves are applied to the views in the order DiffUtil dispatches them, which
                // keeps its positions valid.
                addView(tab, toPosition);
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                for (int i = 0; i < count; i++) {
                    // Clearing the tag marks a changed tab to be filled again after the diff.
                    getChildAt(position + i).setTag(null);
                }
            }
        });
        shown = next;
        for (int i = 0; i < next.size(); i++) {
            // Only tabs without a tag are filled; a kept tab keeps its text, icon and listener.
            if (getChildAt(i).getTag() == null) {
                showEntry((TextView) getChildAt(i), next.get(i));
            }
        }
    }

    private void showEntry(TextView tab, NavigationMenuEntry entry) {
        tab.setTag(entry.tag);
        tab.setText(entry.title);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, entry.icon, 0, 0);
        // A tab filled after selectTab has run still shows the selection.
        tab.setSelected(entry.tag.equals(selectedTag));
        tab.setOnClickListener(v -> {
            if (external) {
                listener.onTabSelected(getContext(), entry.tag);
            } else {
                selectTab(entry.tag, true, true);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (entries != null) {
            entries.observeForever(entryObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (entries != null) {
            entries.removeObserver(entryObserver);
        }
        super.onDetachedFromWindow();
    }
}
