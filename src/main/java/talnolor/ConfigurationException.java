/*
 * Unchecked exception that carries both a message and the underlying cause.
 */
package talnolor;

public final class ConfigurationException extends RuntimeException {
    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
