/*
 * Single-method callback that takes an ExecutionScope and a continuation and returns an Object.
 */
package talnolor;

public interface SuspendHandler {
    Object handle(ExecutionScope executionScope, ContinuationImpl continuation);
}
