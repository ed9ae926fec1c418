/*
 * Writer for long or object values with Metrics; returns a ValueWriter, allowing chained calls.
 */
package unnamed;

import java.io.IOException;

public interface ValueWriter {
    ValueWriter writeNumber(Metrics metrics, long value) throws IOException;

    ValueWriter writeValue(Metrics metrics, Object value) throws IOException;
}
