/*
 * Contract for a store of selected items: checks by id, selection and removal changes, and
 * observable streams of the selection and favorites.
 */
package talnolor;

import java.util.List;

public interface SelectionStore {
    e0b observeFavorites();

    e0b observeSelection();

    boolean contains(String id);

    boolean hasSelection();

    boolean isEmpty();

    void refresh();

    void select(Selection selection);

    void deselect(Selection selection);

    void removeById(String id);

    void clearAll();

    Selection getSelected();

    le9<List<Selection>> selectedListFlow();

    le9<Selection> selectedFlow();

    void setSelected(Selection selection, boolean isSelected);
}
