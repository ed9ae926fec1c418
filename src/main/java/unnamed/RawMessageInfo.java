/*
 * Holds a message's default instance, its info string and its objects, plus flags decoded from the
 * start of the info string; getSyntax maps those flags to 1, 2 or 3.
 */
package unnamed;

public final class RawMessageInfo {
    public final ProtoMessage defaultInstance;
    public final String info;
    public final Object[] objects;
    public final int flags;

    public final int getSyntax() {
        int i = this.flags;
        // Bit 1 takes precedence: flags 5 give 1, flags 4 give 3, flags 0 give 2.
        return (i & 1) != 1 ? (i & 4) == 4 ? 3 : 2 : 1;
    }

    public RawMessageInfo(ProtoMessage defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
        // info must be non-empty; a first char below 0xD800 is the flags value itself, so 'A'
        // gives 65.
        char charAt = info.charAt(0);
        if (charAt < '\ud800') {
            this.flags = charAt;
            return;
        }
        // the flags are packed 13 bits per char while chars are at or above 0xD800
        int value = charAt & 8191;
        int shift = 13;
        int index = 1;
        char charAt2;
        while (true) {
            int next = index + 1;
            charAt2 = info.charAt(index);
            if (charAt2 < '\ud800') {
                break;
            }
            value |= (charAt2 & 8191) << shift;
            shift += 13;
            index = next;
        }
        this.flags = value | (charAt2 << shift);
    }
}
