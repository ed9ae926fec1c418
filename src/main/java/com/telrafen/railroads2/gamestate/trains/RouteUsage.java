/*
 * Counts how many routes found by Route.find used each segment uuid; find adds these counts to the
 * cost of each segment.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.ptypes.MapFloat;

public class RouteUsage {

	private MapFloat usage;
	
	public RouteUsage() {
		usage = new MapFloat();
	}
	
	public void clear() {
		usage.clear();
	}
	
	public void addUsage(String uuid) {
		float u = usage.get(uuid);
		usage.put(uuid, u + 1);
	}
	
	public float getUsage(String uuid) {
		// A null uuid counts as zero usage.
		if (uuid == null)
			return 0;
		return usage.get(uuid);
	}
}
