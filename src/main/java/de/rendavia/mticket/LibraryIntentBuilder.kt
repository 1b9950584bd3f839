/*
 * setAction puts the action into one extras bundle, getExtras exposes that same bundle for more
 * values, and build places it in the intent under DATA.
 */
package de.rendavia.mticket

import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Builds the intent that opens the shop's screen (TickeosActivity) with an action and its data. */
class LibraryIntentBuilder {
    private val extras = Bundle()

    fun getExtras(): Bundle = extras

    fun setAction(action: TickeosLibrary.LibraryAction) {
        extras.putSerializable(TickeosLibrary.ACTION, action)
    }

    fun build(context: Context): Intent =
        Intent().setClassName(context, "de.rendavia.mticket.TickeosActivity").putExtra(TickeosLibrary.DATA, extras)
}
