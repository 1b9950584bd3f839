/*
 * An IllegalArgumentException subtype that carries only a message, so callers can catch it
 * separately.
 */
package talnolor;

public final class InvalidInputException extends IllegalArgumentException {

    public InvalidInputException(String s) {
        super(s);
    }
}
