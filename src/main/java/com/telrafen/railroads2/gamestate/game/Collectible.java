/*
 * Holds an unlock flag and a list of car ids for one collectible type. Only the flag is saved and
 * loaded. The car list lives only in memory and is filled through addCar.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.ptypes.ArrayObject;

public class Collectible {

	private String type;
	private ArrayObject cars;
	private boolean enable;
	
	public Collectible(String type) {
		this.type = type;
		this.cars = new ArrayObject();
	}
	
	public void setUnlocked() {
		enable = true;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * A null json leaves enable as it was, which is false unless setUnlocked has run.
	 */
	public void load(PJson json) {
		if (json != null) {
			enable = json.getBoolean("enable");
		}
	}
	
	public void save(PJson json) {
		
		json.putBoolean("enable", enable);
	}
	
	
	public boolean hasCar(String id) {
		
		for (int i=0; i<cars.size(); i++) {
			String s = (String)cars.get(i);
			// Linear scan over the stored ids. A null id throws NullPointerException here once the
			// list is non-empty.
			if (id.equals(s)) {
				return true;
			}
		}
		return false;
	}
	
	public void addCar(String id) {
		cars.add(id);
	}
	
	public int getCarsNb() {
		return cars.size();
	}
	
	public String getCar(int i) {
		return (String)cars.get(i);
	}
	
	public boolean isEnable() {
		return enable;
	}
	
}
