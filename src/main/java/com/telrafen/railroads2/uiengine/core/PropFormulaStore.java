/*
 * Reads a named value from the parent props supplied at evaluation time, and falls back to 0, ""
 * or false when no parent is given.
 */
package com.telrafen.railroads2.uiengine.core;

public class PropFormulaStore implements PropFormulaOp {

	private String index;
	
	public PropFormulaStore(String formula) {
		// The key is the text after the first dot, so "s.count" gives "count".
		int pos = formula.indexOf(".");
		index = formula.substring(pos + 1);
	}
	
	@Override
	public float resolveFloat(Props parent, float screenWidth, float screenHeight) {
		if (parent != null)
			return parent.getFloat(index);
		return 0.0f;
	}

	@Override
	public String resolveString(Props parent) {
		if (parent != null)
			return parent.getString(index);
		return "";
	}

	@Override
	public boolean resolveBoolean(Props parent) {
		if (parent != null)
			return parent.getBoolean(index);
		return false;
	}

	
}
