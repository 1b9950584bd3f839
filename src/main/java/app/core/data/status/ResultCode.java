/*
 * Wraps a failure kind in an object whose type says which step failed.
 */
package app.core.data.status;

/**
 * Why a request or download failed.
 */
public final class ResultCode {
    public enum Type { CANCELLED, NETWORK, HTTP, STORAGE }

    public final Type type;

    public ResultCode(Type type) {
        this.type = type;
    }
}
