/*
 * Holds one log record in final fields: wall-clock and uptime timestamps, an optional event code,
 * an extension payload as raw bytes and as a JSON string, a timezone offset and network info.
 * equals, hashCode and toString all cover the same seven fields. The byte array is compared and
 * hashed by content, so two events whose payload bytes are equal still match when they sit in
 * separate arrays.
 */
package unnamed;

import java.util.Arrays;

public final class LogEvent extends LogEventBase {

    public final long eventTimeMs;

    public final Integer eventCode;

    public final long eventUptimeMs;

    /**
     * Compared, hashed and printed through Arrays, so content counts rather than array identity;
     * the constructor stores the array exactly as passed in.
     */
    public final byte[] sourceExtension;
    public final String sourceExtensionJsonProto3;

    public final long timezoneOffsetSeconds;
    public final NetworkConnectionInfo networkConnectionInfo;

    public LogEvent(
            long eventTimeMs,
            Integer eventCode,
            long eventUptimeMs,
            byte[] sourceExtension,
            String sourceExtensionJsonProto3,
            long timezoneOffsetSeconds,
            NetworkConnectionInfo networkConnectionInfo) {
        this.eventTimeMs = eventTimeMs;
        this.eventCode = eventCode;
        this.eventUptimeMs = eventUptimeMs;
        this.sourceExtension = sourceExtension;
        this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
        this.timezoneOffsetSeconds = timezoneOffsetSeconds;
        this.networkConnectionInfo = networkConnectionInfo;
    }

    @Override
    public final boolean equals(Object o) {
        // Identity shortcut before any field comparison.
        if (o == this) {
            return true;
        }
        if (o instanceof LogEventBase) {
            LogEventBase that = (LogEventBase) o;
            LogEvent other = (LogEvent) that;
            // Nullable object fields are compared null-safely: two nulls match, while a null
            // against a value does not.
            return this.eventTimeMs == other.eventTimeMs
                    && (this.eventCode == null
                            ? other.eventCode == null
                            : this.eventCode.equals(other.eventCode))
                    && this.eventUptimeMs == other.eventUptimeMs
                    && Arrays.equals(
                            this.sourceExtension,
                            ((that instanceof LogEvent)
                                    ? ((LogEvent) that).sourceExtension
                                    : other.sourceExtension))
                    && (this.sourceExtensionJsonProto3 == null
                            ? other.sourceExtensionJsonProto3 == null
                            : this.sourceExtensionJsonProto3.equals(
                                    other.sourceExtensionJsonProto3))
                    && this.timezoneOffsetSeconds == other.timezoneOffsetSeconds
                    && (this.networkConnectionInfo == null
                            ? other.networkConnectionInfo == null
                            : this.networkConnectionInfo.equals(other.networkConnectionInfo));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field is mixed in by multiplying by 1000003 and then xoring; long fields first fold
        // their high 32 bits onto their low 32 bits. Example: with eventTimeMs 5 the first steps
        // give 1 * 1000003 = 1000003, then 1000003 ^ 5 = 1000006.
        int h = 1;
        h *= 1000003;
        h ^= (int) ((eventTimeMs >>> 32) ^ eventTimeMs);
        h *= 1000003;
        // A null field adds 0, consistent with equals treating two nulls as equal.
        h ^= (eventCode == null) ? 0 : eventCode.hashCode();
        h *= 1000003;
        h ^= (int) ((eventUptimeMs >>> 32) ^ eventUptimeMs);
        h *= 1000003;
        h ^= Arrays.hashCode(sourceExtension);
        h *= 1000003;
        h ^= (sourceExtensionJsonProto3 == null) ? 0 : sourceExtensionJsonProto3.hashCode();
        h *= 1000003;
        h ^= (int) ((timezoneOffsetSeconds >>> 32) ^ timezoneOffsetSeconds);
        h *= 1000003;
        h ^= (networkConnectionInfo == null) ? 0 : networkConnectionInfo.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        // The byte payload is printed element by element through Arrays.toString.
        return "LogEvent{"
                + "eventTimeMs="
                + eventTimeMs
                + ", eventCode="
                + eventCode
                + ", eventUptimeMs="
                + eventUptimeMs
                + ", sourceExtension="
                + Arrays.toString(sourceExtension)
                + ", sourceExtensionJsonProto3="
                + sourceExtensionJsonProto3
                + ", timezoneOffsetSeconds="
                + timezoneOffsetSeconds
                + ", networkConnectionInfo="
                + networkConnectionInfo
                + "}";
    }
}
