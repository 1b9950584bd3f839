/*
 * Joins two byte arrays into a new array, for Java callers.
 */
package talnolor

object ByteArrayUtils {
    /** first's bytes followed by second's. */
    @JvmStatic
    fun concat(first: ByteArray, second: ByteArray): ByteArray = first + second
}
