/*
 * Parses a text expression into a tree of PropFormulaOp nodes. Each operator node calls make on
 * its sides with this same builder, so the UI and the controlling component carry through the
 * whole tree.
 */
package com.telrafen.railroads2.uiengine.core;

import com.telrafen.railroads2.uiengine.UI;

public class PropFormulaBuilder {

	/**
	 * Passed along unchanged; nodes built with this builder can read it through getControlling.
	 */
	private Component controlling;
	private UI ui;
	
	public PropFormulaBuilder(UI ui, Component controlling) {
		this.ui = ui;
		this.controlling = controlling;
	}
	
	public Component getControlling() {
		return this.controlling;
	}
	
	/**
	 * Checking order sets precedence, lowest first: "?:" before "||" before "&&" before "==" and
	 * so on down to "+" before "-" before "*", so "a*b+c" splits at "+". Any "-" is read as
	 * subtraction, so "-5" gives an empty left side and "a==b-1" splits at "==".
	 */
	PropFormulaOp make(String expression) {
		
		// The test is on the whole string, so a "?" and a ":" anywhere, even inside an operand,
		// make the expression a conditional.
		if (expression.contains("?") && expression.contains(":")) {
			
			return new PropFormulaConditional(this, expression);
		}
		else if (expression.contains("||")) {
			
			return new PropFormulaOr(this, expression);
		}
		else if (expression.contains("&&")) {
			
			return new PropFormulaAnd(this, expression);
		}
		else if (expression.contains("==")) {
			
			return new PropFormulaEquals(this, expression);
		}
		else if (expression.contains("!=")) {
			
			return new PropFormulaNotEquals(this, expression);
		}
		else if (expression.contains("+")) {
			
			return new PropFormulaPlus(this, expression);
		}
		else if (expression.contains("-")) {
			
			return new PropFormulaMinus(this, expression);
		}
		else if (expression.contains("*")) {
			
			return new PropFormulaMult(this, expression);
		}
		else if (expression.contains("/")) {
			
			return new PropFormulaDiv(this, expression);
		}
		else if (expression.startsWith("!")) {
			
			return new PropFormulaNegation(this, expression);
		}
		else if (expression.startsWith("store.")) {
			
			return new PropFormulaStore(expression);
		}
		else if (expression.startsWith("props.")) {
			
			return new PropFormulaProp(this, expression);
		}
		else if (expression.equals("screenWidth")) {
			
			return new PropFormulaScreen(expression);
		}
		else if (expression.equals("screenHeight")) {
			
			return new PropFormulaScreen(expression);
		}
		else {
			
			// Anything not matched above, such as numbers, dp sizes and bare words, becomes a
			// literal.
			return new PropFormulaLiteral(ui, expression);
		}
	}
}
