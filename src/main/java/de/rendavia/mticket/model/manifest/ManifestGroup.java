/*
 * Wraps the list of manifest entries that Gson reads; the list stays null when the JSON has no
 * entries key.
 */
package de.rendavia.mticket.model.manifest;

import java.util.List;

/**
 * A group of manifest entries.
 */
public class ManifestGroup {
    private List<ManifestEntry> entries;

    public List<ManifestEntry> getEntries() {
        return entries;
    }
}
