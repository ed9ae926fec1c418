/*
 * Saves a fixed 24-byte header to a file and reads it back: two ints (versionCode, flags), then
 * two longs (timeStamp, fileSize). Two headers are equal when all four fields match. read and
 * write use the same big-endian order, so whatever write stores, read returns unchanged.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class CacheHeader {
    public final int versionCode, flags;
    public final long timeStamp, fileSize;

    public CacheHeader(int versionCode, int flags, long timeStamp, long fileSize) {
        this.versionCode = versionCode;
        this.flags = flags;
        this.timeStamp = timeStamp;
        this.fileSize = fileSize;
    }

    public static CacheHeader read(File file) throws IOException {
        try(DataInputStream i = new DataInputStream(new FileInputStream(file))) {
            // Fields are read in the order write stores them. A file shorter than 24 bytes makes
            // readInt or readLong throw EOFException.
            return new CacheHeader(i.readInt(), i.readInt(), i.readLong(),
                    i.readLong());
        }
    }

    public final void write(File file) throws IOException {
        // Any existing file is deleted first and the boolean result is not checked.
        file.delete();
        try(DataOutputStream o = new DataOutputStream(new FileOutputStream(file))) {
            o.writeInt(versionCode);
            o.writeInt(flags);
            o.writeLong(timeStamp);
            o.writeLong(fileSize);
        }
    }

    @Override
    public final boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || !(o instanceof CacheHeader)) return false;
        CacheHeader header = (CacheHeader) o;
        return flags == header.flags && timeStamp == header.timeStamp &&
                versionCode == header.versionCode && fileSize == header.fileSize;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(flags, timeStamp, versionCode, fileSize);
    }
}
