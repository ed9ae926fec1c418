package com.telrafen.railroads2.uiengine.core;

/**
 * Subtraction of the sides around the last "-".
 */
public class PropFormulaMinus implements PropFormulaOp {

	private String expression;
	private PropFormulaOp op1;
	private PropFormulaOp op2;
	
	public PropFormulaMinus(PropFormulaBuilder builder, String expression) {
		
		this.expression = expression;
		
		// Splitting at the last "-" makes "a-b-c" mean (a-b)-c. For example (10-4)-1 gives 5, not
		// 7.
		int sep = expression.lastIndexOf("-");
		
		op1 = builder.make(expression.substring(0, sep).trim());
		op2 = builder.make(expression.substring(sep+1).trim());
	}
	
	public float resolveFloat(Props props, float scrwidth, float scrheight) {
		
		float v1 = op1.resolveFloat(props, scrwidth, scrheight);
		float v2 = op2.resolveFloat(props, scrwidth, scrheight);
		
		return v1 - v2;
	}
	
	public String resolveString(Props props) {
		
		return expression;
	}
	
	public boolean resolveBoolean(Props props) {
		
		return false;
	}
}
