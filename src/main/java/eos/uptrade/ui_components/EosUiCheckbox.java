/*
 * A MaterialCheckBox whose only constructor takes attributes, so it can be built only with an
 * AttributeSet, as when it is inflated from a layout.
 */
package eos.uptrade.ui_components;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * A check box of the shop's design.
 */
public class EosUiCheckbox extends MaterialCheckBox {
    public EosUiCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
