/*
 * Singleton TypeAdapter whose reject always throws ClassCastException; loading the class registers
 * "clientMetrics" with Metrics.
 */
package unnamed;

public final class ClientMetricsNoOp implements TypeAdapter {
    public static final ClientMetricsNoOp INSTANCE = new ClientMetricsNoOp();

    @Override
    public final void reject(Object invocation, Object ctx) { throw new ClassCastException(); }

    static {
        Metrics.register("clientMetrics");
    }
}
