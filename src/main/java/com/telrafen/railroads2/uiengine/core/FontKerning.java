/*
 * Holds one kerning amount, fixed at construction.
 */
package com.telrafen.railroads2.uiengine.core;

public class FontKerning {

	private int amount;
	
	public FontKerning(int amount) {
		this.amount = amount;
	}
	
	public int getAmount() {
		return this.amount;
	}
}
