package de.rendavia.mticket.storage.manifest;

import java.util.Locale;

/**
 * The holidays table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class ManifestDateColumns {
    public enum Column {
        HOLIDAYS;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
