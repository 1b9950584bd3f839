package talnolor;

public final class TaskSource<TResult> {

    public final TaskState<TResult> task = new TaskState<>();

    // Completes the inner task with the given exception; fails if it is already complete.
    public final void setException(Exception exception) {
        TaskState<TResult> task = this.task;
        // The flag, the exception, the wakeup and the listener call all happen under the lock, so
        // no waiter sees complete without the exception.
        synchronized (task.lock) {
            if (!task.complete) {
                task.complete = true;
                task.exception = exception;
                task.lock.notifyAll();
                task.notifyListeners();
                return;
            }
        }
        // Reached only when the task was already complete; a second completion always throws.
        throw new IllegalStateException("Cannot set the error on a completed task.");
    }
}
