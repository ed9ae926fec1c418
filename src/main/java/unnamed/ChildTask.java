/*
 * Task whose run prepares the task, then stores the given input in its state.
 */
package unnamed;

public final class ChildTask extends Task {

    public ChildTask(TaskOwner owner) {
        super(owner);
    }

    public final void run(Input input) {
        prepare();
        TaskState.setInput((TaskState) state, input);
    }

}
