package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * A button that steps through several states, such as the map's material (its map modes).
 */
class MultiStateToggleButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
