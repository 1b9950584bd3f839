/*
 * Holds a current request state and accepts new states to dispatch.
 */
package talnolor;

public interface AsyncRequestHandler {
    Unit dispatch(RequestState requestState);

    RequestState getCurrent();
}
