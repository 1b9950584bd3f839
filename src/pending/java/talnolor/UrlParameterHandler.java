/*
 * Request parameter handler that sets the builder's relative URL from the argument's string form.
 * A null argument instead throws a parameter error naming the method and the parameter index.
 */
package talnolor;

import java.lang.reflect.Method;

public final class UrlParameterHandler extends ParameterHandler {
    public final Method method;

    public final int index;

    public UrlParameterHandler(int index, Method method) {
        this.method = method;
        this.index = index;
    }

    @Override
    public final void apply(RequestBuilder builder, Object value) {
        if (value != null) {
            builder.relativeUrl = value.toString();
            return;
        }
        Method method = this.method;
        int index = this.index;
        // The error helper returns the exception, and it is thrown here, so apply never returns on
        // null.
        throw RequestErrors.parameterError(method, index, "@Url parameter is null.", new Object[0]);
    }
}
