/*
 * Reads a named property from the builder's controlling component at evaluation time and ignores
 * the parent props passed in.
 */
package com.telrafen.railroads2.uiengine.core;

public class PropFormulaProp implements PropFormulaOp {

	private Component controlling;
	private String propName;
	
	public PropFormulaProp(PropFormulaBuilder builder, String formula) {
		
		this.controlling = builder.getControlling();
		
		// Everything after the first dot becomes the property name, so "x.width" yields "width";
		// with no dot, indexOf gives -1 and the whole text is kept.
		int pos = formula.indexOf(".");
		propName = formula.substring(pos + 1);
		
	}
	
	@Override
	public float resolveFloat(Props parent, float screenWidth, float screenHeight) {
		return controlling.getFloat(propName);
	}

	@Override
	public String resolveString(Props parent) {
		return controlling.getString(propName);
	}

	@Override
	public boolean resolveBoolean(Props parent) {
		return controlling.getBoolean(propName);
	}

	
}
