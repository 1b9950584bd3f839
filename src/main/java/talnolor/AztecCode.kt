/*
 * Models an Aztec code either as raw bytes or as an image whose only field can hold nothing but
 * null.
 */
package talnolor

sealed class AztecCode {
    class Raw(val byteArray: ByteArray) : AztecCode() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as Raw

            // Arrays are compared by content, to match contentHashCode, so equal bytes give equal
            // Raw values.
            if (!byteArray.contentEquals(other.byteArray)) return false

            return true
        }

        override fun hashCode(): Int {
            return byteArray.contentHashCode()
        }
    }

    data class Image(val image: Nothing? = null) : AztecCode()
}
