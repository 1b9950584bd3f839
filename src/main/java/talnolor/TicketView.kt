package talnolor

/** The screen that shows one ticket (TickeosTicketActivity) for its presenter. */
interface TicketView
