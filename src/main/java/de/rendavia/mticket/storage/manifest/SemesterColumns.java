package de.rendavia.mticket.storage.manifest;

import java.util.Locale;

/**
 * The semester table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class SemesterColumns {
    public enum Column {
        SEMESTER_TYPE, NAME, BEGIN, END;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
