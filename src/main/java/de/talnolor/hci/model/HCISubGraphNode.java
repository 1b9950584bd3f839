package de.talnolor.hci.model;

/** A part of the HCI GIS models that the app keeps without reading it. */
public class HCISubGraphNode {
}
