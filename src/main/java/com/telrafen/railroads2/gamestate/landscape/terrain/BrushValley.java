/*
 * Flattens a circle around center to a set height. Inside distanceMin it returns that height,
 * beyond distanceMax it keeps the current height, and between the two it blends smoothly. set must
 * run before get, because get reads center.
 */
package com.telrafen.railroads2.gamestate.landscape.terrain;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Vector;

public class BrushValley implements Brush {
    
    private Vector center;
    private float distanceMax;
    private float distanceMin;
    private float height;
    
	public void set(Vector center, float height, float distanceMin, float distanceMax) {
	    
	    this.center = center;
	    this.distanceMin = distanceMin;
	    this.distanceMax = distanceMax;
	    this.height = height;
	    
	}

	@Override
	public float get(float currentHeight, float xmap, float zmap, int ix, int iy) {
		
	    xmap -= center.x();
	    zmap -= center.z();
	    float dist = Vector.distanceFloat(xmap, 0, zmap);
	    
	    if (dist <= distanceMin)
	    {
	        return height;
	    }
	    
	    
	    if (dist > distanceMax)
	    {
	        return currentHeight;
	    }
	    
	    // This line is reached only when distanceMin < dist <= distanceMax, so the divisor is
	    // positive and r lies in (0, 1].
	    float r = (dist - distanceMin) / (distanceMax - distanceMin);
	    
	    if (r > 1)
	    {
	        r = 1;
	    }
	    
	    if (r < 0)
	    {
	        r = 0;
	    }
	    
	    float factorA = PMath.pow(r, 1.5f);
	    float factorB = PMath.pow(1.0f - r, 1.5f);
	    
	    float factorC = factorA + factorB;
	    
	    // At r = 0.5 the two factors are equal, so a set height of 2 and a current height of 10
	    // give 6; at r = 1 the current height is returned.
	    return height + (currentHeight - height) * factorA / factorC;
	}

}
