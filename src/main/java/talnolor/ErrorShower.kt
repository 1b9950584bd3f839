/*
 * Single-method contract for any component that can present a Throwable to the user.
 */
package talnolor

/** Shows an error to the user. */
interface ErrorShower {
    fun showError(e: Throwable)
}
