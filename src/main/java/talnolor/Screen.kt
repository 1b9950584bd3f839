package talnolor

/** A screen of the app. */
typealias Screen = BaseScreen
