/*
 * Piecewise interpolation of a float over key points kept in insertion order. addPoint appends a
 * point, and getValue or getValueSmooth walk the list to find the first point at or past the query
 * position, then blend with the point before it. The search never sorts, so points must be added
 * in increasing position for the walk to find the right pair.
 */
package com.telrafen.railroads2.mermaid.mathutils;

import com.telrafen.pmermaid.ptypes.ArrayObject;

public class Interpolator {

	private ArrayObject points;
	
	public Interpolator() {
		points = new ArrayObject();
	}
	
	public void addPoint(float a, float value) {
		InterpolatorPoint p = new InterpolatorPoint(a, value);
		points.add(p);
	}
	
	public float getValue(float a) {
		// At least one point must have been added, since index 0 is read first; a position below
		// the first point takes its value unchanged.
		InterpolatorPoint inp = (InterpolatorPoint)points.get(0);
		
		if (a < inp.getA()) {
			return inp.getValue();
		}
		
		for (int i = 1; i<points.size(); i++) {
			InterpolatorPoint oup = (InterpolatorPoint)points.get(i);
			
			if (a <= oup.getA()) {
				float aa = inp.getA();
				float ab = oup.getA();
				float pos = a - aa;
				// Example: points (0, 10) and (2, 30) with a = 0.5 give ratio 0.25, and mix
				// returns 10 * 0.75 + 30 * 0.25 = 15.
				float ratio = pos / (ab - aa);
				
				return MathUtils.mix(inp.getValue(), oup.getValue(), ratio);
			}
			
			inp = oup;
		}
		
		// Past the last point, the loop ends with inp on the last point, so its value is returned.
		return inp.getValue();
	}

	public float getValueSmooth(float a) {
		InterpolatorPoint inp = (InterpolatorPoint)points.get(0);
		
		if (a < inp.getA()) {
			return inp.getValue();
		}
		
		for (int i = 1; i<points.size(); i++) {
			InterpolatorPoint oup = (InterpolatorPoint)points.get(i);
			
			if (a <= oup.getA()) {
				float aa = inp.getA();
				float ab = oup.getA();
				float pos = a - aa;
				float ratio = pos / (ab - aa);
				
				// Same search as getValue, but the ratio is eased through smoothstep, so the value
				// changes slowly near each key point.
				return MathUtils.mixSmooth(inp.getValue(), oup.getValue(), ratio);
			}
			
			inp = oup;
		}
		
		return inp.getValue();
	}

}
