/*
 * Logical AND node split at the first "&&", so "a&&b&&c" is a && (b&&c). Only resolveBoolean
 * combines the sides.
 */
package com.telrafen.railroads2.uiengine.core;

public class PropFormulaAnd implements PropFormulaOp {

	private String expression;
	private PropFormulaOp op1;
	private PropFormulaOp op2;
	
	public PropFormulaAnd(PropFormulaBuilder builder, String expression) {
		
		this.expression = expression;
		
		int sep = expression.indexOf("&&");
		
		op1 = builder.make(expression.substring(0, sep).trim());
		op2 = builder.make(expression.substring(sep+2).trim());
	}
	
	public float resolveFloat(Props props, float scrwidth, float scrheight) {
		
		return 0;
	}
	
	public String resolveString(Props props) {
		
		return expression;
	}
	
	public boolean resolveBoolean(Props props) {
		
		// Java's && short-circuits, so op2 is not evaluated when op1 is false.
		return op1.resolveBoolean(props) && op2.resolveBoolean(props);
	}
}
