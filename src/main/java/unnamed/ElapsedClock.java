/*
 * Reports time since boot in nanoseconds using Android's SystemClock.
 */
package unnamed;

import android.os.SystemClock;

public final class ElapsedClock extends Clock
{
	public final int mode;

	@Override
	public final long elapsedNanos(){
		// Mode 0 reads the nanosecond clock; any other mode scales milliseconds by 1,000,000, so
		// its resolution is 1 ms.
		switch(mode){
			case 0:
				return SystemClock.elapsedRealtimeNanos();
			default:
				return SystemClock.elapsedRealtime() * 1_000_000L;
		}
	}

	public ElapsedClock(int mode){
		super(0);
		this.mode = mode;
	}
}
