/*
 * Piecewise interpolation of colors over key points in insertion order. It uses the same
 * first-point-at-or-past search as the float interpolator, with Color.interp doing the blend.
 */
package com.telrafen.railroads2.mermaid.mathutils;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.mermaid.types.Color;

public class InterpolatorHSV {

	/**
	 * One result object is reused by every in-between lookup, so a returned color is overwritten
	 * by the next call that lands between two points; outside the range, the stored point colors
	 * themselves are returned.
	 */
	private Color res;
	private ArrayObject points;
	
	public InterpolatorHSV() {
		res = new Color();
		points = new ArrayObject();
	}
	
	public void addPoint(float a, Color color) {
		InterpolatorPointHSV p = new InterpolatorPointHSV(a, color);
		points.add(p);
	}
	
	public Color getColor(float a) {
		InterpolatorPointHSV inp = (InterpolatorPointHSV)points.get(0);
		
		if (a < inp.getA()) {
			return inp.getColor();
		}
		
		for (int i = 1; i<points.size(); i++) {
			InterpolatorPointHSV oup = (InterpolatorPointHSV)points.get(i);
			
			if (a <= oup.getA()) {
				float aa = inp.getA();
				float ab = oup.getA();
				float pos = a - aa;
				float ratio = pos / (ab - aa);
				
				Color.interp(res, inp.getColor(), oup.getColor(), ratio);
				
				return res;
			}
			
			inp = oup;
		}
		
		return inp.getColor();
	}
	
}
