package de.talnolor.ui.view.perl

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The line of stops (pearls) beside a section's stops. */
class PerlView(context: Context, attrs: AttributeSet?) : View(context, attrs)
