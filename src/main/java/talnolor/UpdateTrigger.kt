/*
 * Each constant's name is the key under which the trigger is stored.
 */
package talnolor

/** Keys of the shop's stored triggers: a voucher link that waits to be handled. */
enum class UpdateTrigger {
    VOUCHER_LINK_URI
}
