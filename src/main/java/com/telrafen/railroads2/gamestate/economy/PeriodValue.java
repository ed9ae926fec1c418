/*
 * Keeps a three-slot ring of float values, one slot per period. set() and add() write the current
 * slot, update() moves to the next slot, and getValue() reads slots relative to the current one.
 * update() does not zero the slot it moves to, so that slot keeps its old value until set()
 * overwrites it.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayFloat;

public class PeriodValue {

	private ArrayFloat values;
	private int pos;

	public PeriodValue() {
		values = new ArrayFloat(3);
		pos = 2;
	}
	
	public void save(PJson json, String name) {
		PJson o = new PJson();
		o.putInt("pos", pos);
		PJsonArray a = new PJsonArray();
		for (int i=0 ; i<values.length() ; i++)
			a.addFloat(values.get(i));
		o.putArray("values", a);
		json.putObject(name, o);
	}
	
	public void load(PJson json, String name) {
		PJson o = json.getObject(name);
		
		if (o != null) {
			pos = o.getInt("pos");
			PJsonArray a = o.getArray("values");
			
			for (int i=0 ; i<a.size() ; i++)
				values.set(i, a.getFloat(i));
			
			return;
		}		
		
		for (int i=0 ; i<values.length() ; i++)
			values.set(i, 0f);		
	}
	
	public void set(float v) {
		values.set(pos, v);
	}
	
	public void add(float v) {
		values.set(pos, values.get(pos)+v);
	}
	
	public void update() {
		pos++;
		if (pos >= 3)
			pos = 0;
	}
	
	/**
	 * i=0 reads the oldest slot and i=2 the current one: with pos 1, getValue(0) reads slot 2 and
	 * getValue(2) reads slot 1.
	 */
	public float getValue(int i) {
		return values.get(PMath.floorMod(pos+1+i, 3));
	}
}
