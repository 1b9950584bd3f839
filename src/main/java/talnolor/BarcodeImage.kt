package talnolor

/** A ticket's barcode. */
sealed class BarcodeImage {
    /** The bytes that the barcode encodes. */
    class RawImage(val bytes: ByteArray) : BarcodeImage()
}
