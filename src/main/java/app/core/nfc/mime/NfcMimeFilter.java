package app.core.nfc.mime;

/**
 * The MIME types of NDEF records that an NFC listener is set up for; NfcTagListener's dispatch
 * takes every type.
 */
public class NfcMimeFilter {
}
