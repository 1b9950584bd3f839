/*
 * Builds view models by reflection, passing the activity's application, the activity and the
 * arguments bundle.
 */
package de.talnolor.utils.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Creates a screen's android view model from the activity and the screen's arguments. */
class BundledAndroidViewModelFactory(private val activity: FragmentActivity, private val arguments: Bundle) : ViewModelProvider.Factory {
    /**
     * The model class needs a public constructor of exactly (Application, FragmentActivity,
     * Bundle); otherwise getConstructor throws NoSuchMethodException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java, FragmentActivity::class.java, Bundle::class.java)
            .newInstance(activity.application, activity, arguments)
}
