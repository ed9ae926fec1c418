package com.telrafen.railroads2.tools.easing;

import com.telrafen.pmermaid.math.PMath;

/**
 * S-shaped curve over 0 to 1: x^w / (x^w + (1-x)^w). A weight of 1 leaves x unchanged, a larger
 * weight makes the ends flatter and the middle steeper. x is expected in 0 to 1.
 */
public class EaseInOut implements Operation {
	private float weight;
	
	public EaseInOut(float weight) {
		this.weight = weight;
	}
	
	@Override
	public float run(float x) {
		// At x = 0.5 both terms are equal, so the result is 0.5 for any weight. With weight 2 and
		// x 0.25: 0.0625 / (0.0625 + 0.5625) = 0.1.
		float a = PMath.pow(x, weight);
		float b = PMath.pow(1 - x, weight);
		return a / (a + b);
	}

}
