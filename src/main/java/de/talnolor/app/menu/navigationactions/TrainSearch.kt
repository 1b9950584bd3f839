/*
 * A single shared action under the tag "trainsearch", without title or icon, that pushes a new
 * DateTimeFragment each time.
 */
package de.talnolor.app.menu.navigationactions

import android.content.Context
import androidx.fragment.app.Fragment
import talnolor.DateTimeFragment

/**
 * The train search, whose first screen asks for the day and time.
 */
object TrainSearch : StackNavigationAction("trainsearch", null, null) {
    override fun createScreen(context: Context): Fragment = DateTimeFragment()
}
