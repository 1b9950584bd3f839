/*
 * Wraps one EditText in a FrameLayout at full width and its own height, takes the field's hint
 * from the layout's android:hint attribute, and passes text, error and enabled state straight to
 * that field; getEditText hands out the field itself for anything not passed through.
 */
package eos.uptrade.ui_components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A text field of the shop's design: its edit text, with its hint and an error.
 */
public class EosUiTextInput extends FrameLayout {
    private final EditText editText;

    public EosUiTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // The array asks only for android:hint, so index 0 is that attribute; the TypedArray is
        // recycled right after the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public CharSequence getError() {
        return editText.getError();
    }

    public void setError(CharSequence error) {
        editText.setError(error);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Both the frame and the inner field change, so the field takes no input while the frame
        // is disabled.
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }
}
