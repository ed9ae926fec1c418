/*
 * Keeps a moving window of the last nb values with a running sum, where each new value replaces
 * the oldest. For example, with nb 3 holding 3, 6 and 9 (sum 18), adding 12 gives sum 27.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.ptypes.ArrayFloat;

public class Stats {

	private int index;
	private float sum;
	private ArrayFloat values;
	
	public Stats(int nb) {
		values = new ArrayFloat(nb);
	}
	
	public void addValue(float v) {
		sum -= values.get(index);
		sum += v;
		values.set(index, v);
		index++;
		if (index >= values.length())
			index = 0;
	}
	
	public float getAverage() {
		return sum / values.length();
	}
	
	public float getSum() {
		return sum;
	}
}
