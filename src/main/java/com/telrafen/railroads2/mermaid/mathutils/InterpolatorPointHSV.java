/*
 * Pairs a position with a color for the color interpolator; the color is held by reference and
 * returned as is, not copied.
 */
package com.telrafen.railroads2.mermaid.mathutils;

import com.telrafen.railroads2.mermaid.types.Color;

public class InterpolatorPointHSV {

	private float position;
	private Color color;
	
	public InterpolatorPointHSV(float position, Color color) {
		this.position = position;
		this.color = color;
	}
	
	public float getA() {
		return position;
	}
	
	public Color getColor() {
		return color;
	}
	
}
