/*
 * Sets the inner field to password text after the parent is built, which replaces any input type
 * that the parent set.
 */
package eos.uptrade.ui_components;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * A password field of the shop's design: its text is hidden.
 */
public class EosUiInputPassword extends EosUiTextInput {
    public EosUiInputPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
