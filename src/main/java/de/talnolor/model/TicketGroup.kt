/*
 * Wraps a nullable list of tickets of any type and returns that same list.
 */
package de.talnolor.model

/** Tickets of the app for a tariff, as a group (e.g. of one purchase). */
class TicketGroup(private val tickets: List<Any>?) {
    fun tickets(): List<Any>? = tickets
}
