package talnolor;

public final class ScopeLeftCompositionException extends uec {

    public ScopeLeftCompositionException() {
        // Carries a fixed message; no cause or custom text can be passed.
        super("The coroutine scope left the composition");
    }
}
