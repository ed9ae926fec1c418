package unnamed;

/**
 * Lifecycle observer that receives every lifecycle event together with its owner.
 */
public interface EventCallback extends LifecycleObserver {

	/**
     * Callback invoked when a lifecycle event occurs for the given owner.
     *
     * @param owner the lifecycle owner whose state changed
     * @param event the event that occurred
     */
    void onEvent(LifecycleOwner owner, LifecycleEvent event);

}
