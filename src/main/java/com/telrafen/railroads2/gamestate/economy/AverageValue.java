/*
 * Keeps a running total for the open period and a ring of the last three closed period totals, and
 * reports their average. Callers accumulate with add, close a period with update, and read the
 * mean with getValue. A value of -1 marks a slot that has never been filled.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayFloat;

public class AverageValue {
	private ArrayFloat values;
	private float current;
	private int pos;
	
	public AverageValue() {
		values = new ArrayFloat(3);
		
		for(int i = 0; i < values.length(); i++)
			values.set(i, -1.0f);
			
		// pos -1 means no period has been closed yet, and getValue then returns the open total.
		pos = -1;
	}
	
	public void reset() {
		current = 0.0f;
		
		for(int i = 0; i < values.length(); i++)
			values.set(i, -1.0f);
			
		pos = -1;
	}
	
	public void save(PJson json, String name) {
		PJson data = new PJson();
		data.putFloat("current", current);
		data.putInt("pos", pos);
		
		PJsonArray array = new PJsonArray();
		
		for(int i = 0; i < values.length(); i++)
			array.addFloat(values.get(i));
			
		data.putArray("values", array);
		json.putObject(name, data);
	}
	
	public void load(PJson json, String name) {
		PJson data = json.getObject(name);
		
		if (data != null) {
			current = data.getFloat("current");
			pos = data.getInt("pos");
			
			PJsonArray array = data.getArray("values");
			
			for(int i = 0; i < array.size(); i++)
				values.set(i, array.getFloat(i));
		}
		else {
			reset();
		}		
	}
	
	public void add(float v) {
		current += v;
	}
	
	/**
	 * Stores the open total in slot pos and moves pos on, wrapping after the last slot, so the
	 * fourth update overwrites the first closed period.
	 */
	public void update() {
		if (pos < 0)
			pos = 0;
			
		values.set(pos, current);
		current = 0.0f;
		
		pos++;
		if (pos >= values.length())
			pos = 0;
	}
	
	public float getValue() {
		if (pos < 0)
			return current;
			
		// The sums are int, so each value is truncated as it is added and the division is integer:
		// 1.5, 2.5 and 3.5 add up as 1, 3, 6 and give 2. Negative slots count as unfilled and are
		// skipped.
		int s = 0;
		int t = 0;
		
		for(int i = 0; i < values.length(); i++) {
			if (values.get(i) >= 0) {
				s += values.get(i);
				t++;
			}
		}
		
		if (t > 0)
			return s / t;
			
		return 0.0f;
	}

}
