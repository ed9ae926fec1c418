/*
 * Wraps a ByteBuffer window for short reads at offset plus a relative index, and creates the
 * shared ModuleHub alternate instance on first construction.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class BufferView
{
    public ByteBuffer buffer;
    public int position;
    public int offset;
    public int limit;

    public BufferView()
    {
        if (ModuleHub.alternateInstance == null)
        {
            ModuleHub.alternateInstance = new ModuleHub(20);
        }
    }

    public final int readShort(int i)
    {
        // Relative indexes at or past limit yield 0 instead of reading.
        if (i < this.limit)
        {
            return this.buffer.getShort(this.offset + i);
        }

        return 0;
    }
}
