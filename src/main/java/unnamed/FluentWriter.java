/*
 * Declares a chainable writer whose two setters return a writer and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface FluentWriter {
   FluentWriter setTag(String value) throws IOException;

   FluentWriter setEnabled(boolean value) throws IOException;
}
