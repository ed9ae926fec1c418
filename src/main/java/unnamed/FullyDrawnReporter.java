package unnamed;

/**
 * Tells the activity that it is fully drawn when called.
 */
public final class FullyDrawnReporter implements ResultProvider {
    public final androidx.activity.ComponentActivity activity;

    public FullyDrawnReporter(androidx.activity.ComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() {
        activity.reportFullyDrawn();
        return null;
    }
}
