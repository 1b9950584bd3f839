package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** A button that shows a chosen date or time and opens its picker. */
class DateTimeButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
