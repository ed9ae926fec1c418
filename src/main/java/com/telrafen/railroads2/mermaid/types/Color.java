/*
 * Holds a color as RGBA channels stored as fractions of 255, alongside cached hue in degrees,
 * saturation and value, plus one reusable vector for handing channels out. Constructors and setRGB
 * take 0..255 values and divide by 255. Most methods that change RGB call toHSV afterwards to
 * refresh the cache, while setHSV goes the other way through toRGB.
 */
package com.telrafen.railroads2.mermaid.types;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;

public class Color {

	private float r;
	private float g;
	private float b;
	private float a;
	
	private float h;
	private float s;
	private float v;
	
	private Vector rgb;
	
	public Color() {
		r = 1;
		g = 1;
		b = 1;
		a = 1;
		toHSV();
		rgb = new Vector(r, g, b, a);
	}
	
	public Color(float r, float g, float b, float a) {
		this.r = r / 255;
		this.g = g / 255;
		this.b = b / 255;
		this.a = a / 255;
		toHSV();
		rgb = new Vector(r, g, b, a);
	}
	
	public void set(Color c) {
		r = c.getR();
		g = c.getG();
		b = c.getB();
		a = c.getA();
		toHSV();
	}
	
	public void setA(float a) {
		this.a = a / 255.f;
	}
	
	public float getR() {
		return r;
	}
	
	public float getG() {
		return g;
	}
	
	public float getB() {
		return b;
	}
	
	public float getA() {
		return a;
		
	}
	
	public float getH() {
		return h;
	}
	
	public float getS() {
		return s;
	}
	
	public float getV() {
		return v;
	}
	
	public Vector getVector() {
		// Refreshes the shared vector from the current channels; every call returns the same
		// object.
		rgb.set(r, g, b, a);
		return rgb;
	}
	
	public void setHSV(float h, float s, float v, float a) {
		this.h = h;
		this.s = s;
		this.v = v;
		this.a = a;

		toRGB();
	}
	
	public void setRGB(float r, float g, float b, float a) {
		this.r = r / 255;
		this.g = g / 255;
		this.b = b / 255;
		this.a = a / 255;
	}
	
	private void toHSV(){
		float minv, maxv, delta;

		minv = r < g ? r : g;
		minv = minv  < b ? minv  : b;
		maxv = r > g ? r : g;
		maxv = maxv  > b ? maxv  : b;
		v = maxv;

		delta = maxv - minv;

		// Grey colors, with all channels equal within 1e-6, get zero saturation and hue.
		if( delta < 0.000001f )
		{
			s = 0;
			h = 0;
			return;
		}

		if( maxv > 0.0 ) {
			s = (delta / maxv);
		} else {
			s = 0.0f;
			h = 0.0f;
			return;
		}

		// The sector follows the largest channel: red near 0, green near 2, blue near 4, times 60
		// for degrees; e.g. r = 1, g = 0.5, b = 0 gives 0.5 * 60 = 30.
		if( r >= maxv )
			h = ( g - b ) / delta;
		else if( g >= maxv )
			h = 2.0f + ( b - r ) / delta;
		else
			h = 4.0f + ( r - g ) / delta;

		h *= 60.0;
		
		// A red maximum with b above g gives a negative hue, which wraps into 0..360.
		if( h < 0.0 )
			h += 360.0;

	}
	
	public void toRGB(){
		int i;
		float f, p, q, t;

		if( s <= 0 )
		{       // achromatic (grey)
			r = v;
			g = v;
			b = v;
			return;
		}

		float ph;
		// A hue of 360 or more is treated as 0 so the sector index stays within range.
		if (h >= 360) {
			ph = 0;
		} else {
			ph = h;
		}
		ph = ph / 60.0f;

		// Sector index and position inside it, e.g. h = 30, s = 1, v = 1 gives i = 0, f = 0.5, so
		// r = 1, g = t = 0.5, b = p = 0.
		i = (int)ph;

		f = ph - i;

		p = v * ( 1 - s );
		q = v * ( 1 - s * f );
		t = v * ( 1 - s * ( 1 - f ) );

		switch( i )
		{
			case 0: r = v; g = t; b = p;
				break;
			case 1: r = q; g = v; b = p;
				break;
			case 2: r = p; g = v; b = t;
				break;
			case 3: r = p; g = q; b = v;
				break;
			case 4: r = t; g = p; b = v;
				break;
			// Any index outside 0..4 falls into the last sector.
			case 5:
			default: r = v; g = p; b = q;
				break;

		}
	}
	
	@Override
	public String toString() {
		// Channels are printed back on the 0..255 scale and s, v as percentages.
		return "RGBA: (" + r*255 + ", " + g*255 + ", " + b*255 + ", " + a*255 + ")  HSL: (" + h + ", " + s*100 + ", " + v*100 + ")"; 
	}

	
	public void gamma() {
		// Raises channels to 2.2 here and to 0.45454544, about 1/2.2, in ungamma, so the pair
		// roughly undo each other.
		r = PMath.pow(r, 2.2f);
		g = PMath.pow(g, 2.2f);
		b = PMath.pow(b, 2.2f);
		toHSV();
	}
	
	public void ungamma() {
		r = PMath.pow(r, 0.45454544f);
		g = PMath.pow(g, 0.45454544f);
		b = PMath.pow(b, 0.45454544f);
		toHSV();
	}
	
	/**
	 * Floor-based remainder taking the sign of y, e.g. mod(-30, 360) = 330; y of zero returns x.
	 */
	private static float mod(float x, float y) {
		if (y == 0)
			return x;
		
		return x - y * PMath.floor(x / y);
	}
	
	/**
	 * Writes into c, which may be one of the inputs since each channel reads c1 and c2 before
	 * writing.
	 */
	public static void interp(Color c, Color c1, Color c2, float i) {
		c.r = MathUtils.mix(c1.r, c2.r, i);
		c.g = MathUtils.mix(c1.g, c2.g, i);
		c.b = MathUtils.mix(c1.b, c2.b, i);
		c.a = MathUtils.mix(c1.a, c2.a, i);
		c.toHSV();
	}


	public static void multiply(Color c, Color c1, Color c2) {
		c.r = c1.r * c2.r;
		c.g = c1.g * c2.g;
		c.b = c1.b * c2.b;
		// Alpha comes from c1 only, here and in add.
		c.a = c1.a;
		c.toHSV();
	}
	
	public static void add(Color c, Color c1, Color c2) {
		// Sums are not clamped, so channels can exceed 1.
		c.r = c1.r + c2.r;
		c.g = c1.g + c2.g;
		c.b = c1.b + c2.b;
		c.a = c1.a;
		c.toHSV();
	}
	
	public void multiplyValue(float m) {
		r *= m;
		g *= m;
		b *= m;
		toHSV();
	}
	
	public void tonemap() {
		// Maps each non-negative channel into 0..1, e.g. 1 becomes 0.5 and 3 becomes 0.75.
		r = r / (r + 1);
		g = g / (g + 1);
		b = b / (b + 1);
		toHSV();
	}
}
