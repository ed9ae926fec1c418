/*
 * Boolean OR node that splits its text into two sub-formulas built by the builder and evaluates
 * both against the same parent props.
 */
package com.telrafen.railroads2.uiengine.core;

public class PropFormulaOr implements PropFormulaOp {

	private String expression;
	private PropFormulaOp op1, op2;
	
	public PropFormulaOr(PropFormulaBuilder builder, String expression) {
		this.expression = expression;
		// Splitting happens at the first "||", so for "a || b || c" op1 gets "a" and op2 gets "b
		// || c".
		int pos = expression.indexOf("||");
		
		op1 = builder.make(expression.substring(0, pos).trim());
		op2 = builder.make(expression.substring(pos + 2).trim());
	}
	
	@Override
	public String resolveString(Props parent) {
		return expression;
	}

	@Override
	public boolean resolveBoolean(Props parent) {
		// Java's short-circuit || skips op2 whenever op1 is true.
		return op1.resolveBoolean(parent) || op2.resolveBoolean(parent);
	}

	@Override
	public float resolveFloat(Props parent, float screenWidth, float screenHeight) {
		return 0.0f;
	}
	
}
