/*
 * Proxy invocation handler that passes every proxied call, with its target, method and arguments,
 * to the a method of the EmbeddingCompat companion.
 */
package talnolor;

import androidx.window.embedding.EmbeddingCompat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class EmbeddingCompatHandler implements InvocationHandler {
    @Override
    public final Object invoke(Object obj, Method method, Object[] objArr) {
        // static call through the companion type
        return ((EmbeddingCompat.Companion) null).a(obj, method, objArr);
    }
}
