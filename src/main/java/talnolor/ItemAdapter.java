package talnolor;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rows of a plain list: an optional header and one view per item.
 */
public abstract class ItemAdapter {
    public abstract int getCount();

    /** The view above the items, or null for none. */
    public abstract View getHeaderView(ViewGroup root);

    public abstract View getItemView(ViewGroup root, int position);
}
