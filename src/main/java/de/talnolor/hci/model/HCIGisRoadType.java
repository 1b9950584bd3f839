/*
 * A one-constant enum: non-null values are all that constant.
 */
package de.talnolor.hci.model;

/** A value of the HCI GIS models; U unknown. */
public enum HCIGisRoadType {
    U
}
