/*
 * Owns a ZoomTool task and completes it with an exception at most once. setException rejects null,
 * then under the task's lock marks it completed and stores the exception; a second call returns
 * early. drainQueue on the secondary SceneController runs after the lock is released.
 */
package unnamed;

public final class TaskErrorSetter {
    public final ZoomTool task;

    public TaskErrorSetter() {
        ZoomTool newTask = new ZoomTool();
        newTask.lock = new Object();
        SceneController iterator = new SceneController();
        iterator.owner = new Object();
        newTask.secondary = iterator;
        this.task = newTask;
    }

    public final void setException(Exception exception) {
        ZoomTool task = this.task;
        ComponentBase.checkNotNull(exception, "Exception must not be null");
        synchronized (task.lock) {
            if (task.completed) {
                return;
            }
            task.completed = true;
            task.extra = exception;
        }
        ((SceneController) task.secondary).drainQueue(task);
    }
}
