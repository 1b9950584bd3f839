/*
 * Unchecked exception built from an API response; it keeps the HTTP status code and uses the code
 * and message as its text.
 */
package talnolor;

public final class HttpException extends RuntimeException {
    public final int statusCode;

    public HttpException(ApiResponse response) {
        super("HTTP " + response.rawResponse.code + " " + response.rawResponse.message);
        this.statusCode = response.rawResponse.code;
    }
}
