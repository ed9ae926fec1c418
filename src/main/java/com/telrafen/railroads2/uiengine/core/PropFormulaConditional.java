/*
 * Ternary node "cond ? a : b": for each result kind, the condition's boolean chooses which branch
 * resolves.
 */
package com.telrafen.railroads2.uiengine.core;

public class PropFormulaConditional implements PropFormulaOp {

	private String expression;
	private PropFormulaOp op1;
	private PropFormulaOp op2;
	private PropFormulaOp op3;
	
	public PropFormulaConditional(PropFormulaBuilder builder, String expression) {
		
		this.expression = expression;
		
		int sep1 = expression.indexOf("?");
		// The ":" matching the first "?" is used so a nested conditional in either branch keeps its
		// own colon; the first "?" marks the condition.
		int sep2 = findMatchingColon(expression, sep1);
		
		op1 = builder.make(expression.substring(0, sep1).trim());
		op2 = builder.make(expression.substring(sep1+1, sep2).trim());
		op3 = builder.make(expression.substring(sep2+1).trim());
	}
	
	/**
	 * Scans right of the "?" and counts nested "?" against their ":". For "a ? b ? c : d : e" with
	 * sep1 = 2, the inner "?" raises depth to 1, the first ":" lowers it to 0, and the second ":"
	 * is returned. If no colon balances, the last ":" is used.
	 */
	private static int findMatchingColon(String expression, int sep1) {
		
		int depth = 0;
		for (int i = sep1 + 1; i < expression.length(); i++) {
			char c = expression.charAt(i);
			if (c == '?') {
				depth++;
			}
			else if (c == ':') {
				if (depth == 0) {
					return i;
				}
				depth--;
			}
		}
		return expression.lastIndexOf(":");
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
