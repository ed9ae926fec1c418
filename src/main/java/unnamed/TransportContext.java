/*
 * Holds a backend name, an extras byte array and a Priority, and compares and hashes them by
 * value, array contents included. toString prints extras as Base64. createDefault returns a
 * ValueHolder preset to Priority.DEFAULT.
 */
package unnamed;

import android.util.Base64;

import java.util.Arrays;

public final class TransportContext {
    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    public TransportContext(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static ValueHolder createDefault() {
        ValueHolder d = new ValueHolder(2, false);
        d.value = Priority.DEFAULT;
        return d;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            if (o instanceof TransportContext) {
                TransportContext other = (TransportContext)o;
                // backendName and priority must be non-null here; extras may be null, since
                // Arrays.equals accepts null.
                return this.backendName.equals(other.backendName) && Arrays.equals(this.extras, other.extras) && this.priority.equals(other.priority);
            } else {
                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Mixes the three hashes with the multiplier 1000003, matching equals; null extras hash as
        // 0.
        return ((this.backendName.hashCode() ^ 1000003) * 1000003 ^ Arrays.hashCode(this.extras)) * 1000003 ^ this.priority.hashCode();
    }

    @Override
    public final String toString() {
        String encodedExtras;
        // Null extras print as an empty string.
        if (this.extras == null) {
            encodedExtras = "";
        } else {
            // Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks.
            encodedExtras = Base64.encodeToString(this.extras, 2);
        }

        String backendName = this.backendName;
        Priority priority = this.priority;
        return TextUtil.appendAndBuild((new StringBuilder("TransportContext(")).append(backendName).append(", ").append(priority).append(", "), encodedExtras, ")");
    }
}
