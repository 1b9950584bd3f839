/*
 * Base button that turns off all-caps text when the backend disables it. Every constructor applies
 * this once.
 */
package de.rendavia.mticket.view.buttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import de.rendavia.mticket.backend.BackendManager;

public class ThemeButton extends AppCompatButton
{
    public ThemeButton(Context context)
    {
        super(context);
        applyTheme(null);
    }

    public ThemeButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyTheme(attrs);
    }

    public ThemeButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyTheme(attrs);
    }

    private void applyTheme(AttributeSet attrs)
    {
        // Skipped in the layout editor preview, so the backend singleton is not consulted there.
        if(this.isInEditMode())
        {
            return;
        }

        if(BackendManager.getInstance().isAllCapsDisabled())
        {
            setAllCaps(false);
        }
    }
}
