package unnamed;

import android.util.SparseArray;

/**
 * The order of the constants matches the numeric values 0 to 4 used in the lookup below.
 */
public enum NetworkPolicy {
	DEFAULT,
	UNMETERED_ONLY,
	UNMETERED_OR_DAILY,
	FAST_IF_RADIO_AWAKE,
	NEVER, UNRECOGNIZED;
	static {
		// lookup by numeric value; built here but not kept
		SparseArray<NetworkPolicy> mapping = new SparseArray<>();
		mapping.put(0, DEFAULT);
		mapping.put(1, UNMETERED_ONLY);
		mapping.put(2, UNMETERED_OR_DAILY);
		mapping.put(3, FAST_IF_RADIO_AWAKE);
		mapping.put(4, NEVER);
		// -1 is the value used for UNRECOGNIZED.
		mapping.put(-1, UNRECOGNIZED);
	}
}
