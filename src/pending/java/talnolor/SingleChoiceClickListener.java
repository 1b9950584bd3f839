/*
 * Handles a pick in the stop selection dialog. It checks the chosen value against the current
 * journey and stores it as the view model's start index. It then moves the end index forward when
 * needed and dismisses the dialog.
 */
package talnolor;

import android.content.DialogInterface;

import de.talnolor.model.Journey;

public final class SingleChoiceClickListener implements DialogInterface.OnClickListener {
    public final StopSelectionDialog owner;
    public final StopSelectionDialog.ItemAdapter adapterItems;

    public SingleChoiceClickListener(StopSelectionDialog owner, StopSelectionDialog.ItemAdapter adapterItems) {
        this.owner = owner;
        this.adapterItems = adapterItems;
    }

    @Override
    public final void onClick(DialogInterface dialog, int clickedIndex) {
        StopSelectionViewModel viewModel = this.owner.viewModel;
        b4c<Integer, String> selectedItem = this.adapterItems.getItem(clickedIndex);
        Integer pendingValue = selectedItem.b;
        // Throws NullPointerException at once if the selected item carries no value.
        pendingValue.getClass();
        int stopCount;
        Journey journey = viewModel.journey.getValue();
        // Without a journey or stop list, any non-negative value is accepted. Otherwise the last
        // stop is excluded: 5 stops give a stopCount of 4, which allows values 0 to 3.
        if (journey == null || (journey.getStops()) == null) {
            stopCount = Integer.MAX_VALUE;
        } else {
            stopCount = journey.getStops().size() - 1;
        }
        int intValue = pendingValue.intValue();
        // An out-of-range value, such as -1 or 4 when there are 5 stops, ends up as 0.
        if (intValue < 0 || intValue >= stopCount) {
            pendingValue = null;
        }
        int resolvedValue = 0;
        int newValue;
        if (pendingValue != null) {
            newValue = pendingValue.intValue();
        } else {
            newValue = 0;
        }
        e0b<Integer> currentStopIndex = viewModel.startIndex;
        currentStopIndex.setValue(newValue);
        e0b<Integer> secondStopIndex = viewModel.endIndex;
        // A missing end index counts as 0, so it is always moved to newValue + 1.
        Integer secondStop = secondStopIndex.getValue();
        if (secondStop != null) {
            resolvedValue = secondStop.intValue();
        }
        // keep the end index behind the newly selected start index
        if (newValue >= resolvedValue) {
            // For example, start 3 with end 2 sets the end to 4, while start 1 with end 4 leaves
            // the end alone.
            secondStopIndex.setValue(newValue + 1);
        }
        dialog.dismiss();
    }
}
