/*
 * IOException raised when writing into a fixed-size byte array runs out of room. One constructor
 * wraps a message; the other builds one from position, limit and length.
 */
package unnamed;

import java.io.IOException;
import java.util.Locale;

public final class FlatBufferOverflowException extends IOException
{
    public FlatBufferOverflowException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public FlatBufferOverflowException(long pos, long limit, int position, IndexOutOfBoundsException cause)
    {
        // Locale.US keeps the digits in the message the same whatever the device locale.
        super("CodedOutputStream was writing to a flat byte array and ran out of space.: " + String.format(Locale.US, "Pos: %d, limit: %d, len: %d", new Object[] {
            Long.valueOf(pos), Long.valueOf(limit), Integer.valueOf(position)
        }), cause);
    }
}
