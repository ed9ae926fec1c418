/*
 * Lists the lifecycle events and maps each one, except ON_ANY, to the TargetState it leads to.
 * Events that leave a state fall back one step, so ON_STOP gives CREATED and ON_PAUSE gives
 * STARTED.
 */
package unnamed;

/**
 * Describe lifecycle events
 */
public enum LifecycleEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY;

    public static final LifecycleCompanion Companion = new LifecycleCompanion();

    /**
     * Map an {@link LifecycleEvent} to the {@link TargetState} it is
     * leading to
     */
    public final TargetState getTargetState() {
        switch(this) {
            case ON_CREATE:
            case ON_STOP:
                return TargetState.CREATED;
            case ON_START:
            case ON_PAUSE:
                return TargetState.STARTED;
            case ON_RESUME:
                return TargetState.RESUMED;
            case ON_DESTROY:
                return TargetState.DESTROYED;
            // ON_ANY and any other unlisted event throw IllegalArgumentException.
            case ON_ANY:
            default:
                throw new IllegalArgumentException(this + " has no target state");
        }
    }
}
