package talnolor;

import java.util.Arrays;

/**
 * Helper functions that can operate on any {@code Object}.
 */
public final class ObjectUtils {
    public static boolean equalsSafe(Object a, Object b) {
        // Two nulls are equal; a null and a non-null value are not.
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Creates an instance of {@link ToStringHelper} by class name.
     *
     * @param self the object to generate the string for (typically {@code this}), used only for its
     *             class name
     */
    public static ToStringHelper toStringHelper(Object self) {
        return new ToStringHelper(self.getClass().getSimpleName());
    }

    /**
     * Support class for {@link ObjectUtils#toStringHelper}.
     */
    public static final class ToStringHelper {
        public ToStringHelper(String className) {
            this.className = className;
        }

        public final String className;
        /**
         * head is an empty sentinel that is never printed; tail always points to the last entry
         * added.
         */
        public final ValueEntry head = new ValueEntry();
        public ValueEntry tail = head;

        /**
         * Adds a name/value pair with a boolean value to the formatted output.
         *
         * @param name  the name to add
         * @param value the value to add
         */
        public void addBoolean(String name, boolean value) {
            addField(String.valueOf(value), name);
        }

        /**
         * Appends a value with an optional name to the formatted output.
         */
        public void addField(Object value, String name) {
            // The parameter order is value before name; a null name prints the value alone.
            ValueEntry valueEntry = new ValueEntry();
            this.tail.next = valueEntry;
            this.tail = valueEntry;
            valueEntry.value = value;
            valueEntry.name = name;
        }

        /**
         * Returns a string in the format {@code ClassName{name=value, ...}}.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(32);
            builder.append(this.className).append('{');
            ValueEntry valueEntry = this.head.next;

            // The separator is empty before the first entry, so the output has no leading comma.
            for (String sep = ""; valueEntry != null; valueEntry = valueEntry.next) {
                Object value = valueEntry.value;
                builder.append(sep);
                String name = valueEntry.name;
                if (name != null) {
                    builder.append(name).append('=');
                }
                // Arrays are wrapped so deepToString prints their contents, including primitive
                // arrays; the outer brackets are then removed. For example, int[]{1, 2} gives
                // "[[1, 2]]" and then "[1, 2]".
                if (value != null && value.getClass().isArray()) {
                    Object[] objectArray = new Object[1];
                    objectArray[0] = value;
                    // only "[content]"
                    String separator = Arrays.deepToString(objectArray);
                    builder.append(separator, 1, separator.length() - 1);
                } else {
                    // A null value prints as "null".
                    builder.append(value);
                }
                sep = ", ";
            }

            builder.append('}');
            return builder.toString();
        }

        public static final class ValueEntry {
            public String name;
            public Object value;
            public ValueEntry next;
        }
    }
}
