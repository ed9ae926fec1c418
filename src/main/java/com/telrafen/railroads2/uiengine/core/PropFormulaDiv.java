/*
 * Division node: both sides resolve as floats and the quotient is rounded with PMath.round. As
 * text it gives the raw expression, and as a boolean it gives false.
 */
package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.math.PMath;

public class PropFormulaDiv  implements PropFormulaOp {

	private String expression;
	
	private PropFormulaOp op1;
	private PropFormulaOp op2;
	
	public PropFormulaDiv(PropFormulaBuilder builder, String expression) {
		
		this.expression = expression;
		
		// Splits at the last "/", so "a/b/c" evaluates as (a/b)/c. For example 12/6/2 gives 1.
		int sep = expression.lastIndexOf("/");
		
		op1 = builder.make(expression.substring(0, sep).trim());
		op2 = builder.make(expression.substring(sep+1).trim());
	}
	
	public float resolveFloat(Props props, float scrwidth, float scrheight) {
		
		float v1 = op1.resolveFloat(props, scrwidth, scrheight);
		float v2 = op2.resolveFloat(props, scrwidth, scrheight);
		
		// Rounding happens at each division node, not once for the whole formula. A zero divisor
		// gives an infinite or NaN float before rounding.
		return PMath.round(v1/v2);
	}
	
	public String resolveString(Props props) {
		
		return expression;
	}

	public boolean resolveBoolean(Props props) {
		
		return false;
	}

}
