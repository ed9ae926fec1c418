/*
 * Logical NOT node: the boolean is inverted, the float passes through unchanged, and the text
 * stays raw.
 */
package com.telrafen.railroads2.uiengine.core;

public class PropFormulaNegation implements PropFormulaOp {

private String expression;
	
	private PropFormulaOp op;
	
	public PropFormulaNegation(PropFormulaBuilder builder, String expression) {
		
		this.expression = expression;

		// The builder sends only text starting with "!", so sep is 0 and, for example, "!props.x"
		// parses "props.x".
		int sep = expression.indexOf("!");
		
		op = builder.make(expression.substring(sep+1).trim());
	}

	public float resolveFloat(Props props, float scrwidth, float scrheight) {
		
		return op.resolveFloat(props, scrwidth, scrheight);
	}
	
	public String resolveString(Props props) {
		
		return expression;
	}
	
	public boolean resolveBoolean(Props props) {
		
		return !op.resolveBoolean(props);
	}
}
