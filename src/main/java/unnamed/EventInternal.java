/*
 * Immutable event record holding a transport name, an optional code, a payload, two timestamps and
 * a string metadata map. The metadata getters return defaults for missing keys. toBuilder copies
 * everything into a TintManager builder, and equals and hashCode cover all six fields.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class EventInternal
{
    public final EncodedPayload encodedPayload;
    public final long eventMillis;
    public final Integer code;
    public final String transportName;
    public final Map autoMetadata;
    public final long uptimeMillis;

    public EventInternal(String transportName, Integer code, EncodedPayload encodedPayload, long eventMillis, long uptimeMillis, HashMap autoMetadata)
    {
        this.transportName = transportName;
        this.code = code;
        this.encodedPayload = encodedPayload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
    }

    public final String getMetadata(String key)
    {
        // Stored values are cast to String, so a value of another type throws ClassCastException.
        String value = (String) autoMetadata.get(key);
        return value == null ? "" : value;
    }

    public final int getIntMetadata(String key)
    {
        String value = (String) autoMetadata.get(key);
        // A missing key gives 0; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        return value == null ? 0 : Integer.valueOf(value).intValue();
    }

    public final TintManager toBuilder()
    {
        TintManager builder = new TintManager();
        String s = transportName;

        // A null transport name or payload is logged and ends in a null result instead of a partly
        // filled builder.
        if(s == null)
        {
            Log2.error("Null transportName");
            return null;
        }

        builder.transportName = s;
        builder.tintIds = code;

        EncodedPayload encodedPayload1 = encodedPayload;

        if (encodedPayload1 == null)
        {
            Log2.error("Null encodedPayload");
            return null;
        }

        builder.encodedPayload = encodedPayload1;
        builder.eventMillis = eventMillis;
        // The uptime is carried in the builder's defaultTintIds field.
        builder.defaultTintIds = uptimeMillis;
        // The map is copied into a new HashMap, so edits through the builder leave this event
        // unchanged.
        builder.autoMetadata = new HashMap(autoMetadata);
        return builder;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if(obj == this)
        return true;

        if(obj instanceof EventInternal)
        {
            EventInternal eventInternal = (EventInternal) obj;

            if(transportName.equals(eventInternal.transportName))
            {
                Integer code1 = eventInternal.code;
                Integer code2 = code;
                // Only code is compared null-safely; a null name, payload or map in this event
                // throws NullPointerException.
                if((code2 == null ? code1 == null : code2.equals(code1)) && encodedPayload.equals(eventInternal.encodedPayload) && eventMillis == eventInternal.eventMillis && uptimeMillis == eventInternal.uptimeMillis && autoMetadata.equals(eventInternal.autoMetadata))
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode()
    {
        // Each field is XOR-folded with multiplier 1000003, and each long folds its high 32 bits
        // into its low bits first.
        int i = (transportName.hashCode() ^ 1000003) * 1000003;
        Integer code1 = code;
        int j = code1 == null ? 0 : code1.hashCode();
        long l1 = eventMillis;
        long l2 = uptimeMillis;

        return autoMetadata.hashCode() ^ ((((i ^ j) * 1000003 ^ encodedPayload.hashCode()) * 1000003 ^ (int)(l1 ^ l1 >>> 32)) * 1000003 ^ (int)(l2 ^ l2 >>> 32)) * 1000003;
    }

    @Override
    public final String toString()
    {
        return "EventInternal{transportName=" + transportName + ", code=" + code + ", encodedPayload=" + encodedPayload + ", eventMillis=" + eventMillis + ", uptimeMillis=" + uptimeMillis + ", autoMetadata=" + autoMetadata + "}";
    }
}
