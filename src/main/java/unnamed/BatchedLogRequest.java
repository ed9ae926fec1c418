/*
 * Wraps a list of log requests as a value object whose equality and hash depend only on the list's
 * contents, and whose string form prints that list.
 */
package unnamed;

import java.util.ArrayList;

public final class BatchedLogRequest extends RequestBase {
    public final ArrayList logRequests;

    public BatchedLogRequest(ArrayList list) {
        this.logRequests = list;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof RequestBase) {
            return this.logRequests.equals(((BatchedLogRequest) ((RequestBase) o)).logRequests);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // XORing the list hash with a fixed constant keeps equal lists hashing equally.
        return this.logRequests.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "BatchedLogRequest{logRequests=" + this.logRequests + "}";
    }
}
