/*
 * Record of a type code, data bytes and a compressed flag; the array reference is kept as given,
 * so its contents can still change.
 */
package unnamed;

public final class Payload {
    public final int type;
    public final byte[] data;
    public final boolean compressed;
    public Payload(int type, byte[] data, boolean compressed)
    {
        this.type = type;
        this.data = data;
        this.compressed = compressed;
    }
}
