/*
 * Describes one circular biome area on the XZ plane, with a type code, centre, radius, group id
 * and enabled flag. A biome is switched off only through disable and has no way to turn back on.
 * save writes nothing for a disabled biome, and load rebuilds one from the same six keys that save
 * writes.
 */
package com.telrafen.railroads2.gamestate.biomes;

import com.telrafen.pmermaid.filesystem.PJson;

public class Biome {
	
	private int type;
	private float px, pz;
	private float radius;
	private boolean enable;
	
	private int groupId;

	public Biome(int type, float px, float pz, float radius, boolean enable, int groupId) {
		this.type = type;
		this.px = px;
		this.pz = pz;
		this.radius = radius;
		this.enable = enable;
		this.groupId = groupId;
	}
	
	public void save(PJson data) {		
		if (isEnable()) {
			data.putInt("type", type);
			data.putFloat("px", px);
			data.putFloat("pz", pz);
			data.putFloat("radius", radius);
			data.putBoolean("enable", enable);
			data.putInt("groupId", groupId);
		}
	}
	
	public static Biome load(PJson data) {
		int type = data.getInt("type");
		float px = data.getFloat("px");
		float pz = data.getFloat("pz");
		float radius = data.getFloat("radius");
		boolean enable = data.getBoolean("enable");
		int groupId = data.getInt("groupId");
		
		return new Biome(type, px, pz, radius, enable, groupId);
	}
	
	public int getGroupId() {
		return groupId;
	}
	
	public int getType() {
		return type;
	}
	
	public float getPx() {
		return px;
	}
	
	public float getPz() {
		return pz;
	}

	/**
	 * Returns the stored radius plus 3, so the flatness check in filterBiomes samples beyond the
	 * biome's edge. checkIntersection uses the raw radius instead.
	 */
	public float getRadius() {
		return radius+3;
	}
	
	/**
	 * Compares squared distances to skip a square root. The circles overlap only when the centre
	 * gap is strictly below the summed radii: a gap of 5 with radii 2 and 3 gives 25 < 25, which
	 * is false.
	 */
	public boolean checkIntersection(float x, float z, float radius) {
		float dx = x - px;
		float dz = z - pz;
		float r = radius + this.radius;
		
		float distance2 = dx*dx + dz*dz;
		
		if (distance2 < r*r) return true;
		
		return false;
	}
	
	public void disable() {
		enable = false;
	}

	public boolean isEnable() {
		return enable;
	}

}
