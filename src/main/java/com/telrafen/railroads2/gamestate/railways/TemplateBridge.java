/*
 * Holds the fixed properties of one bridge template: a type and name, an integer price, and float
 * limits for maximum speed and maximum length. All are set once in the constructor and read
 * through getters, with no setters.
 */
package com.telrafen.railroads2.gamestate.railways;

import com.telrafen.railroads2.gamestate.map.Map;

public class TemplateBridge {
	private Map map;
	
	private String type;
	private String name;
	private int price;
	private float maxSpeed;
	private float maxLength;
	
	public TemplateBridge(Map map, String type, String name, int price, float maxSpeed, float maxLength) {
		this.map = map;
		this.type = type;
		this.name = name;
		this.price = price;
		this.maxSpeed = maxSpeed;
		this.maxLength = maxLength;
	}
	
	public String getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}
	
	public float getMaxSpeed() {
		return maxSpeed;
	}
	
	public float getMaxLength() {
		return maxLength;
	}
}
