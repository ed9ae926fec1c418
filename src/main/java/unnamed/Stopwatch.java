/*
 * Measures elapsed time from a ticker's nanosecond clock and prints it in a readable unit. start
 * records the start time once; toString adds the running interval to the accumulated nanoseconds.
 * It then picks the largest unit holding at least one whole count and prints the value with four
 * significant digits and a unit abbreviation.
 */
package unnamed;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class Stopwatch
{
    public final RenderObject ticker;
    public boolean running;
    public long elapsedNanos;
    public long startTime;

    public Stopwatch(RenderObject ticker)
    {
        if(ticker == null)
        {
            Log2.error("ticker");
            // Throwing null raises a NullPointerException.
            throw null;
        } else
        {
            this.ticker = ticker;
            return;
        }
    }

    public final void start()
    {
        // A second start only logs a warning and keeps the first start time.
        if(!running)
        {
            running = true;
            startTime = ticker.nanoTime();
            return;
        } else
        {
            Log2.warn("This stopwatch is already running.");
            return;
        }
    }

    @Override
    public final String toString()
    {
        long nanos;
        String abbreviation;
        if(running)
        {
            long now = ticker.nanoTime();
            // While running, the interval since start is added to the time accumulated before it.
            nanos = (now - startTime) + elapsedNanos;
        } else
        {
            nanos = elapsedNanos;
        }
        TimeUnit timeUnit;
        // 90 seconds is 90,000,000,000 ns: the day and hour checks give 0 and the minute check
        // gives 1, so MINUTES is chosen.
        if(nanos / 86400000000000L > 0L)
            timeUnit = TimeUnit.DAYS;
        else
        if(nanos / 3600000000000L > 0L)
            timeUnit = TimeUnit.HOURS;
        else
        if(nanos / 60000000000L > 0L)
            timeUnit = TimeUnit.MINUTES;
        else
        if(nanos / 1000000000L > 0L)
            timeUnit = TimeUnit.SECONDS;
        else
        if(nanos / 1000000L > 0L)
            timeUnit = TimeUnit.MILLISECONDS;
        else
        if(nanos / 1000L > 0L)
            timeUnit = TimeUnit.MICROSECONDS;
        else
            timeUnit = TimeUnit.NANOSECONDS;
        // Nanoseconds in one chosen unit, for example 60,000,000,000 for MINUTES.
        double unitNanos = TimeUnit.NANOSECONDS.convert(1L, timeUnit);
        // For 90 seconds, 90e9 / 60e9 = 1.5 formats as "1.500"; Locale.ROOT keeps the decimal
        // point fixed.
        String formatted = String.format(Locale.ROOT, "%.4g", Double.valueOf((double)nanos / unitNanos));
        switch(timeUnit)
        {
            case NANOSECONDS:
                abbreviation = "ns";
                break;

            case MICROSECONDS:
                // Escape for the Greek mu, giving the microsecond symbol.
                abbreviation = "\u03bcs";
                break;

            case MILLISECONDS:
                abbreviation = "ms";
                break;

            case SECONDS:
                abbreviation = "s";
                break;

            case MINUTES:
                abbreviation = "min";
                break;

            case HOURS:
                abbreviation = "h";
                break;

            case DAYS:
                abbreviation = "d";
                break;

            default:
                // Unreachable, because the chain above picks one of the seven listed units.
                throw new AssertionError();
        }
        return formatted + " " + abbreviation;
    }

}
