package talnolor;

/**
 * A throwable that is able to create another throwable of its own type.
 *
 * @param <T> the type of the throwable to create
 */
public interface SelfThrowable<T extends Throwable & SelfThrowable<T>> {
    /**
     * Creates a new throwable of the same type.
     *
     * @return a new throwable
     */
    T createThrowable();
}
