/*
 * Reads a curve of (x, y) points from a resource and samples it by linear interpolation between
 * neighbouring points.
 */
package com.telrafen.railroads2.mermaid.animation;

import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;

public class AnimationCurve {
	
	private int nb;
	private ArrayObject points;
	
	public void load (PResource res) {
		
		points = new ArrayObject();
		nb = res.readInt();
		for (int i = 0; i < nb; i++) {
			float x = res.readFloat();
			float y = res.readFloat();
			
			// x is the time key and y the value; z and w are set to zero.
			points.add(new Vector(x, y, 0, 0));
		}
	}

	public float getValue (float t) {
		
		Vector a, b;
		float dist;
		
		// Points are taken in stored order and the first segment whose x range holds t wins.
		// Example: points (0,2) and (10,6) at t=5 give 2*0.5 + 6*0.5 = 4.
		for (int i = 0; i < points.size() - 1; i++) {
			a = (Vector) points.get(i);
			b = (Vector) points.get(i+1);
			
			if (t >= a.x() && t <= b.x()) {
				
				dist = b.x() - a.x();
				return a.y() * (1.0f - (t - a.x())/dist)  +  b.y() * ((t - a.x())/dist);
						
			}
		}
		
		// Outside the first and last x, or with fewer than two points, the curve yields 0.
		return 0.0f;
	}
	
	
}
