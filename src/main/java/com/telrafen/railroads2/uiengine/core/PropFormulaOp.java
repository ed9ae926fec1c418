/*
 * Evaluates one parsed property-formula node as a float, string or boolean.
 */
package com.telrafen.railroads2.uiengine.core;

public interface PropFormulaOp {

	public float resolveFloat(Props parent, float screenWidth, float screenHeight);
	public String resolveString(Props parent);
	public boolean resolveBoolean(Props parent);
	
}
