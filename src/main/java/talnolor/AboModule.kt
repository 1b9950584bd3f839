/*
 * Keeps one AboInterface of the COMBINED variant, built by a synchronized lazy on the first read
 * of lib.value.
 */
package talnolor

import com.welletix.abomodule.AboInterface
import com.welletix.abomodule.AboVariant

/**
 * The app's Abo library: the Abo module's interface, made on first use, for hosts that show its
 * fragments with the app's drawer and bottom navigation.
 */
object AboModule {
    val lib: Lazy<AboInterface> = lazy { AboInterface(AboVariant.COMBINED) }
}
