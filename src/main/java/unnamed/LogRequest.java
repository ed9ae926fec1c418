/*
 * Value object for one log upload request, holding request and uptime timestamps, client info, an
 * optional numeric and named log source, and the event list, with the tier always reported as
 * QosTier.DEFAULT. equals, hashCode and toString each cover the same six fields plus that constant
 * tier, so requests built from equal values compare and hash alike.
 */
package unnamed;

import java.util.ArrayList;

public final class LogRequest extends LogEventBase
{
    public final Integer logSource;
    public final String logSourceName;
    public final ClientInfo clientInfo;
    public final long requestTimeMs;
    public final ArrayList logEvents;
    public final long requestUptimeMs;

    public LogRequest(long requestTimeMs, long requestUptimeMs, ClientInfo clientInfo, Integer logSource,
                      String logSourceName, ArrayList logEvents)
    {
        QosTier qosTier = QosTier.DEFAULT;
        this.requestTimeMs = requestTimeMs;
        this.requestUptimeMs = requestUptimeMs;
        this.clientInfo = clientInfo;
        this.logSource = logSource;
        this.logSourceName = logSourceName;
        this.logEvents = logEvents;
    }

    @Override
    public final boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }
        else if (other instanceof LogEventBase)
        {
            LogRequest otherLogRequest = (LogRequest) (LogEventBase) other;
            Integer logSource = this.logSource;
            String logSourceName = this.logSourceName;

            // logSource and logSourceName may be null and are compared null-safely, while
            // clientInfo and logEvents are dereferenced directly and must be non-null on this
            // object.
            return otherLogRequest.requestTimeMs == this.requestTimeMs
                    && otherLogRequest.requestUptimeMs == this.requestUptimeMs
                    && this.clientInfo.equals(otherLogRequest.clientInfo)
                    && (logSource == null ? otherLogRequest.logSource == null : logSource.equals(otherLogRequest.logSource))
                    && (logSourceName == null ? otherLogRequest.logSourceName == null : logSourceName.equals(otherLogRequest.logSourceName))
                    && this.logEvents.equals(otherLogRequest.logEvents)
                    && QosTier.DEFAULT.equals(QosTier.DEFAULT);
        }
        else
        {
            return false;
        }
    }

    @Override
    public final int hashCode()
    {
        long time = this.requestTimeMs;
        long uptime = this.requestUptimeMs;
        // Each long folds to an int as its low word xor its high word, e.g. time 0x100000002 gives
        // 2 ^ 1 = 3; the seed 0xf4243 is xored in before the first multiply by 1000003, and later
        // fields follow the order used in equals.
        int h = (((int)(time ^ time >>> 32) ^ 0xf4243) * 1000003 ^ (int)(uptime ^ uptime >>> 32)) * 1000003 ^ this.clientInfo.hashCode();

        Integer logSource = this.logSource;
        // A null logSource or logSourceName contributes 0, which keeps the hash consistent with
        // the null-safe comparison in equals.
        h = h * 1_000_003 ^ (logSource == null ? 0 : logSource.hashCode());
        String logSourceName = this.logSourceName;
        h = h * 1_000_003 ^ (logSourceName == null ? 0 : logSourceName.hashCode());
        h = h * 1_000_003 ^ this.logEvents.hashCode();
        return h * 1000003 ^ QosTier.DEFAULT.hashCode();
    }

    @Override
    public final String toString()
    {
        long requestTimeMs = this.requestTimeMs;
        long requestUptimeMs = this.requestUptimeMs;
        return "LogRequest{requestTimeMs=" + requestTimeMs + ", requestUptimeMs=" + requestUptimeMs + ", clientInfo=" + this.clientInfo + ", logSource=" + this.logSource + ", logSourceName=" + this.logSourceName + ", logEvents=" + this.logEvents + ", qosTier=" + QosTier.DEFAULT + "}";
    }
}
