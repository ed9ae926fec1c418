/*
 * Keeps a fixed pool of 30 StatsTracker objects reused in round-robin order. Each add or dec
 * method takes the next tracker and fills it with an icon key, an amount and a sign. compute()
 * ages every tracker, and callers can walk the pool with getNb() and get(i).
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;

public class StatsTrackers {

	private int maxNb, current;
	private ArrayObject trackers;
	
	public StatsTrackers() {
		maxNb = 30;
		current = 0;
		trackers = new ArrayObject();
		for (int i=0 ; i<maxNb ; i++)
			trackers.add(new StatsTracker());
	}
	
	/**
	 * Only rewinds the cursor. Trackers keep their age and stay active until it exceeds maxAge.
	 */
	public void clear() {
		current = 0;
	}
	
	/**
	 * After the thirtieth tracker the cursor wraps to 0, so a new event overwrites the oldest
	 * tracker even if it is still active.
	 */
	private StatsTracker getNextTracker() {
		StatsTracker t = (StatsTracker) trackers.get(current);
		current++;
		if (current >= maxNb)
			current = 0;
		return t;
	}

	public void addMoney(int a, Vector position, int dec) {
		StatsTracker t = getNextTracker();
		t.set("moneysmall", a, true, position, dec, true);
	}
	
	public void decMoney(int a, Vector position, int dec) {
		StatsTracker t = getNextTracker();
		t.set("moneysmall", a, false, position, dec, true);
	}
	
	/**
	 * The amount is negated before it is stored as text.
	 */
	public void decEcologyPoints(int a, Vector position) {
		StatsTracker t = getNextTracker();
		t.set("leafsmall", -a, false, position, 0, true);
	}
	
	public void addCoal(int a, Vector position) {
		StatsTracker t = getNextTracker();
		t.set("coalsmall", a, true, position, 0, true);
	}
	
	public void addDiesel(int a, Vector position) {
		StatsTracker t = getNextTracker();
		t.set("dieselsmall", a, true, position, 0, true);
	}
	
	public void addBioDiesel(int a, Vector position) {
		StatsTracker t = getNextTracker();
		t.set("biodieselsmall", a, true, position, 0, true);
	}
	
	public void addNoDiesel(Vector position) {
		StatsTracker t = getNextTracker();
		t.set("nodieselsmall", 0, false, position, 0, false);
	}
	
	public void addElectricity(int a, Vector position) {
		StatsTracker t = getNextTracker();
		t.set("powersmall", a, true, position, 0, true);
	}
	
	public int getNb() {
		return maxNb;
	}
	
	public StatsTracker get(int i) {
		return (StatsTracker) trackers.get(i);
	}
	
	public void compute(float elapsed) {
		for (int i=0 ; i<maxNb ; i++) {
			get(i).compute(elapsed);
		}
	}
	
}
