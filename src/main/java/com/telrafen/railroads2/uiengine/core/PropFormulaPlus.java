/*
 * Addition node that splits its text at the first "+" into two sub-formulas and sums their float
 * values. As a string it yields its own unparsed text, and as a boolean it yields false.
 */
package com.telrafen.railroads2.uiengine.core;

public class PropFormulaPlus implements PropFormulaOp {

	private String expression;
	private PropFormulaOp op1, op2;
	
	public PropFormulaPlus(PropFormulaBuilder builder, String expression) {
		this.expression = expression;
		// With "a + b + c", op1 is "a" and op2 is "b + c", so additions nest to the right.
		int pos = expression.indexOf("+");
		
		op1 = builder.make(expression.substring(0, pos).trim());
		op2 = builder.make(expression.substring(pos + 1).trim());
	}

	@Override
	public float resolveFloat(Props parent, float screenWidth, float screenHeight) {
		return op1.resolveFloat(parent, screenWidth, screenHeight) + op2.resolveFloat(parent, screenWidth, screenHeight);
	}

	
	@Override
	public String resolveString(Props parent) {
		return expression;
	}

	@Override
	public boolean resolveBoolean(Props parent) {
		return false;
	}
	
}
