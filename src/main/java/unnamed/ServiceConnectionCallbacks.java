/*
 * Request callback that reports connection outcomes to the client by passing them to client.i.h.
 * It sends a success event on connect, or whatever result handle receives.
 */
package unnamed;

import android.os.Bundle;

public final class ServiceConnectionCallbacks extends PendingRequest {
    public final com.google.android.gms.common.internal.a client;
    public ServiceConnectionCallbacks(com.google.android.gms.common.internal.a client, int status, Bundle bundle) {
        super(client, status, bundle);
        this.client = client;
    }

    @Override
    public final boolean onConnectSuccess() {
        client.i.h(Event2.SUCCESS);
        return true;
    }

    @Override
    public final void handle(Event2 result) {
        client.i.h(result);
        System.currentTimeMillis();
    }
}
