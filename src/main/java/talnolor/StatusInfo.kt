/*
 * Holds an int status and prints it as "Status: 3" for value 3.
 */
package talnolor

class StatusInfo(@JvmField val value: Int) {

    override fun toString(): String {
        return String.format(null, "Status: %d", value)
    }
}
