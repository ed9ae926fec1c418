/*
 * Inequality node split at the first "!=", reporting whether the two sides' strings differ. As a
 * float it gives 0, and as text the raw expression.
 */
package com.telrafen.railroads2.uiengine.core;

public class PropFormulaNotEquals  implements PropFormulaOp {

	private String expression;
	private PropFormulaOp op1;
	private PropFormulaOp op2;
	
	public PropFormulaNotEquals(PropFormulaBuilder builder, String expression) {
		
		this.expression = expression;
		
		int sep = expression.indexOf("!=");
		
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
		
		// This is a textual comparison, like PropFormulaEquals, so "2" != "2.0" is true.
		return !op1.resolveString(props).equals(op2.resolveString(props));
	}
}
