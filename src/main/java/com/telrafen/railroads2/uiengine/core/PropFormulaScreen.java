/*
 * Yields the current screen width or height as a float; its string and boolean results are fixed
 * at null and false.
 */
package com.telrafen.railroads2.uiengine.core;

public class PropFormulaScreen implements PropFormulaOp {

	private boolean followWidth;
	
	public PropFormulaScreen(String name) {
		// Only the exact name "screenWidth" selects width; any other name selects height.
		if (name.equals("screenWidth"))
			followWidth = true;
		else
			followWidth = false;
	}
	
	@Override
	public float resolveFloat(Props parent, float screenWidth, float screenHeight) {
		if (followWidth)
			return screenWidth;
		return screenHeight;
	}

	@Override
	public boolean resolveBoolean(Props parent) {
		return false;
	}

	@Override
	public String resolveString(Props parent) {
		return null;
	}

	
}
