/*
 * Seek bar stepper that turns each step change into a single selection. It clears the adapter's
 * selection for the stored key, then selects the data source item at the new step position using
 * the data source's mode.
 */
package talnolor;

import de.talnolor.utils.SeekBarStepper;

public final class ItemSeekBarStepper extends SeekBarStepper {
    public final ItemSelectionAdapter<SelectableItem> adapter;
    public final SelectionKey selection;
    public final ItemDataSource dataSource;

    public ItemSeekBarStepper(ItemSelectionAdapter<SelectableItem> adapter, SelectionKey selection, ItemDataSource dataSource) {
        super(1, 0);
        this.adapter = adapter;
        this.selection = selection;
        this.dataSource = dataSource;
    }

    @Override
    public void onStepChanged(int stepPosition, boolean isNewValue) {
        SelectionKey selection = this.selection;
        ItemSelectionAdapter<SelectableItem> adapter = this.adapter;
        // The selection is cleared on every step change, even when isNewValue is false, so a null
        // item leaves nothing selected.
        adapter.clear(selection);
        ItemDataSource dataSource = this.dataSource;
        // The step position indexes the item list directly, so it must lie within that list.
        SelectableItem item = dataSource.getItems().get(stepPosition);
        if (item != null) {
            adapter.select(item, dataSource.getMode());
        }
    }
}
