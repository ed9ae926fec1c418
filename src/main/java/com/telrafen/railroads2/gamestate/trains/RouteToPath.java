/*
 * Maps a distance along a Route to a position and a direction. setRoute sums the step lengths
 * once. get walks the steps, adding up their lengths until it reaches the step that contains the
 * distance, then asks that DirectionalSegment for the point at the remaining offset.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.railways.DirectionalSegment;

public class RouteToPath {
	private float length;
	private Route route;
	
	public RouteToPath() {
		
	}
	
	public void setRoute(Route route) {
		this.route = route;
		length = 0;
		
		if (route == null) 
			return;
		
		for (int i = 0; i < route.getStepsNb(); i++) {
			DirectionalSegment seg = route.getStep(i);
			length += seg.getLength();
		}
	}

	public float getLength() {
		return length;
	}
	
	// Fills pos and dir with the point at distance "at" along the route
	public void get(Vector pos, Vector dir, float at) {

		DirectionalSegment seg;
		float pathlen = 0;

		int index = 0;
		while(true) {
			seg = route.getStep(index);

			if (seg == null)
				break;

			// With step lengths 10 and 20 and at = 25, the first step is skipped (25 > 10), and
			// the second receives offset 15. A distance past the last step leaves pos and dir
			// unchanged.
			if (at > (pathlen + seg.getLength())) {
				index++;
				pathlen += seg.getLength();
				continue;
			} else {
				seg.get(pos, dir, at - pathlen);
				break;
			}
		}
	}
}
