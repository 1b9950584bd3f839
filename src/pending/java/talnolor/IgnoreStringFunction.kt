package talnolor

class IgnoreStringFunction : ValueConsumer {

    override fun invoke(obj: Any?): Any {
        // A non-String throws ClassCastException; the value is otherwise ignored.
        obj as String
        return Unit
    }
}
