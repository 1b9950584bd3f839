/*
 * Radio group listener that sends the newly checked button ID as a RadioCheckedEvent to the
 * owner's event sink, fetching the sink on every change. A cleared group reports -1, which is sent
 * unchanged.
 */
package talnolor;

import android.widget.RadioGroup;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final ClearableFieldHolder owner;

    public RadioCheckListener(ClearableFieldHolder clearableFieldHolder) {
        this.owner = clearableFieldHolder;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        ((EventSink)this.owner.eventSink.getValue()).send(new RadioCheckedEvent(checkedId));
    }
}
