/*
 * Kotlin coroutines Flow subtype that adds no members, only a separate type.
 */
package talnolor;

import kotlinx.coroutines.flow.Flow;

public interface TypedFlow<T> extends Flow<T> {
}
