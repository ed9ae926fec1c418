/*
 * Multiplication node split at the first "*", resolving both sides as floats and rounding the
 * product with PMath.round. As text it gives the raw expression, and as a boolean it gives false.
 */
package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.math.PMath;

public class PropFormulaMult implements PropFormulaOp {

	private String expression;
	private PropFormulaOp op1;
	private PropFormulaOp op2;
	
	public PropFormulaMult(PropFormulaBuilder builder, String expression) {
		
		this.expression = expression;
		
		// Division is matched only when no "*" remains, so "a/b*c" splits here into "a/b" and "c".
		int sep = expression.indexOf("*");
		
		op1 = builder.make(expression.substring(0, sep).trim());
		op2 = builder.make(expression.substring(sep+1).trim());
	}
	
	public float resolveFloat(Props props, float scrwidth, float scrheight) {
		
		float v1 = op1.resolveFloat(props, scrwidth, scrheight);
		float v2 = op2.resolveFloat(props, scrwidth, scrheight);
		
		return PMath.round(v1*v2);
	}
	
	public String resolveString(Props props) {
		return expression;
	}
	
	public boolean resolveBoolean(Props props) {
		
		return false;
	}
}
