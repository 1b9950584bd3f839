package talnolor

/**
 * Is told when a ticket inspection begins (with the tickets under inspection) and when it ends.
 */
interface InspectionListener {
    fun showInspectionNotification(ticketsInInspection: List<Ticket>)

    fun onInspectionEnded()
}
