/*
 * Names one city building block variant by its type string.
 */
package com.telrafen.railroads2.gamestate.buildings;

public class TemplateBuildingBlock {
	
	private String type;
	
	public TemplateBuildingBlock(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}

}
