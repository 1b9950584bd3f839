/*
 * Declares string constants for a QR code scanner's intent action and extras, plus a two-value
 * Mode enum; it holds no state or logic.
 */
package de.talnolor.android;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public final class QrCodeScanner {
    public static final int $stable = 0;
    public static final String ACTION_OPEN_SCANNER = "de.talnolor.actions.QRCODE";
    public static final String EXTRA_HINT_TEXT = "de.talnolor.extras.HINT_TEXT";
    public static final String EXTRA_ERROR_MESSAGE = "de.talnolor.extras.ERROR_MESSAGE";
    public static final String EXTRA_MODE = "de.talnolor.extras.QR_SCANNER_MODE";
    public static final String EXTRA_RESULT = "de.talnolor.extras.QR_CODE";
    public static final QrCodeScanner INSTANCE = new QrCodeScanner();
    public static final String EXTRA_PATTERN = "de.talnolor.extras.PATTERN";

    public enum Mode {
        SIMPLE,
        X_MODE;

        /**
         * Built once from values(), so getEntries always returns the same cached list, ordered
         * SIMPLE then X_MODE.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries<Mode> getEntries() {
            return $ENTRIES;
        }
    }
}
