/*
 * Discards its String argument and returns Unit; any other argument fails the cast.
 */
package talnolor

class IgnoreStringFunction : (Any?) -> Any {

    override fun invoke(obj: Any?): Any {
        obj as String
        return Unit
    }
}
