/*
 * Constant leaf holding the text, its numeric reading, and whether it is exactly "true".
 */
package com.telrafen.railroads2.uiengine.core;

import com.telrafen.railroads2.uiengine.UI;

public class PropFormulaLiteral implements PropFormulaOp {

	private float value;
	private boolean valueBoolean;
	private String valueString;
	
	public PropFormulaLiteral(UI ui, String text) {
		
		try {
			
			// "rdp" is checked before "dp" because "rdp" also ends with "dp". The number is
			// truncated to int first, so "12.7dp" passes 12 to dpToPx.
			if (text.endsWith("rdp")) {
				value = ui.rdpToPx((int)Float.valueOf(text.substring(0, text.length()-3)).floatValue());
			}
			else if (text.endsWith("dp")) {
				value = ui.dpToPx((int)Float.valueOf(text.substring(0, text.length()-2)).floatValue());
			}
			else {
				value = Float.valueOf(text).floatValue();
			}
		} 
		catch (Exception e) {
			
			value = 0;
		}
		
		valueString = text;
		
		if (text.equals("true")) {
			
			valueBoolean = true;
		}
		else {
			
			valueBoolean = false;
		}
	}
	
	public float resolveFloat(Props props, float scrwidth, float scrheight) {
		
		return value;
	}
	
	public String resolveString(Props props) {
		
		return valueString;
	}
	
	public boolean resolveBoolean(Props props) {
		
		return valueBoolean;
	}
}
