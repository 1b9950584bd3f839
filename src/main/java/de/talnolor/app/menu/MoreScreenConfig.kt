/*
 * Declares the More screen's content: a service group with four entries and an about group with
 * one, in that order.
 */
package de.talnolor.app.menu

import de.talnolor.android.R

/** The app's "More" screen. */
fun moreScreen(builder: MoreScreenBuilder) = with(builder) {
    group(R.string.haf_more_group_service) {
        entry(MvvConstruction.INSTANCE)
        entry(MvvGuarantee.INSTANCE)
        entry(MvvContact.INSTANCE)
        entry(NavigationActionProvider.RSS)
    }
    group(R.string.haf_more_group_about) {
        entry(MvvLegalInformation.INSTANCE)
    }
}
