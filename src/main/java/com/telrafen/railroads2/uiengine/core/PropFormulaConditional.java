package com.telrafen.railroads2.uiengine.core;

/**
 * Ternary "c ? a : b"; all three result types follow the condition's boolean.
 */
public class PropFormulaConditional implements PropFormulaOp {

	private String expression;
	private PropFormulaOp op1;
	private PropFormulaOp op2;
	private PropFormulaOp op3;
	
	public PropFormulaConditional(PropFormulaBuilder builder, String expression) {
		
		this.expression = expression;
		
		int sep1 = expression.indexOf("?");
		// The last ":" is used so a nested conditional in the true branch keeps its own colon; the
		// first "?" marks the condition.
		int sep2 = expression.lastIndexOf(":");
		
		op1 = builder.make(expression.substring(0, sep1).trim());
		op2 = builder.make(expression.substring(sep1+1, sep2).trim());
		op3 = builder.make(expression.substring(sep2+1).trim());
	}
	
	public float resolveFloat(Props props, float scrwidth, float scrheight) {
		
		if (op1.resolveBoolean(props)) {
			return op2.resolveFloat(props, scrwidth, scrheight);
		}
		else {
			return op3.resolveFloat(props, scrwidth, scrheight);
		}
	}
	
	public String resolveString(Props props) {
		
		if (op1.resolveBoolean(props)) {
			return op2.resolveString(props);
		}
		else {
			return op3.resolveString(props);
		}
	}
	
	public boolean resolveBoolean(Props props) {
		
		if (op1.resolveBoolean(props)) {
			return op2.resolveBoolean(props);
		}
		else {
			return op3.resolveBoolean(props);
		}
	}
	
}
