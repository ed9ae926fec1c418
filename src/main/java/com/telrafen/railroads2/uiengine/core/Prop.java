/*
 * One component property: a float, a string and a boolean, either set directly or, after
 * setGeneric, recomputed from a parsed formula.
 */
package com.telrafen.railroads2.uiengine.core;

import com.telrafen.railroads2.uiengine.UI;

public class Prop {

	private float valueFloat;
	private String valueString;
	private boolean valueBoolean;
	private PropFormulaOp formula;
	
	public Prop() {
		
	}
	
	public void update(Props props, float scrwidth, float scrheight) {
		
		// Once a formula exists, every update overwrites all three values, so direct setters only
		// last until the next update.
		if (formula != null) {
			valueFloat = formula.resolveFloat(props, scrwidth, scrheight);
			valueString = formula.resolveString(props);
			valueBoolean = formula.resolveBoolean(props);
		}
	}
	
	public void setFloat(float value) {
		this.valueFloat = value;
	}
	
	public void setString(String value) {
		this.valueString = value;
	}

	public void setBoolean(boolean value) {
		this.valueBoolean = value;
	}
	
	public float getFloat() {
		return this.valueFloat;
	}
	
	public String getString() {
		return this.valueString;
	}

	public boolean getBoolean() {
		return this.valueBoolean;
	}
	
	public void setGeneric(UI ui, Component controller, String value) {
		
		formula = new PropFormulaBuilder(ui, controller).make(value);
		
		// The initial values come from the UI store with a zero screen size. The boolean comes
		// from the raw text being exactly "true" until the first update.
		valueFloat = formula.resolveFloat(ui.getStore(), 0, 0);
		valueString = formula.resolveString(ui.getStore());
		
		if (value.equals("true")) {
			
			valueBoolean = true;
		}
		else {
			
			valueBoolean = false;
		}
	}
}
