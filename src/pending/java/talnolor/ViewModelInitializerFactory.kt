package talnolor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer

/**
 * A [ViewModelProvider.Factory] that is constructed via an arbitrary number of [ViewModelInitializer], each used
 * to provide a specific class.
 */
class ViewModelInitializerFactory(vararg val initializers: ViewModelInitializer<*>) : ViewModelProvider.Factory {
    /**
     * Only the first initializer whose class equals the requested class exactly is used. Later
     * duplicates and superclass entries never match, and a null result also throws.
     */
    override fun <VM : ViewModel> create(modelClass: Class<VM>, extras: CreationExtras): VM {
        return initializers
            .find { it.clazz == modelClass.kotlin }
            ?.initializer
            ?.invoke(extras) as VM?
            ?: throw IllegalArgumentException("No initializer set for given class ${ClassNames.canonicalName(modelClass.kotlin)}")
    }
}
