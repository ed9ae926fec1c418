/*
 * Equality node split at the first "==", comparing both sides as strings. As a float it gives 0,
 * and as text the raw expression.
 */
package com.telrafen.railroads2.uiengine.core;

public class PropFormulaEquals implements PropFormulaOp {

	private String expression;
	private PropFormulaOp op1;
	private PropFormulaOp op2;
	
	public PropFormulaEquals(PropFormulaBuilder builder, String expression) {
		
		this.expression = expression;
		
		int sep = expression.indexOf("==");
		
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
		
		// The comparison is textual, so "1" and "1.0" differ even though both resolve to the float
		// 1.
		return op1.resolveString(props).equals(op2.resolveString(props));
	}
}
