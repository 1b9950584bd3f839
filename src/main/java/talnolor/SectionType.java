/*
 * Section.isJourney and the default solid-or-dotted map style test for JOURNEY only.
 */
package talnolor;

/** The kind of a connection's section. */
public enum SectionType {
    JOURNEY, WALK, TRANSFER, CHECKIN, CHECKOUT
}
