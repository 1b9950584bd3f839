@file:JvmName("Helpers")

package lib.util.common

import android.content.Context
import talnolor.SettingsMap
import talnolor.SettingsStorage

/** The app's settings store of that name. */
fun getStore(context: Context, name: String): SettingsMap = SettingsStorage.getMap(name)
