/*
 * Indexed read access to a building's blocks, counted by getBuildingBlocksNb.
 */
package com.telrafen.railroads2.gamestate.buildings;

public interface BuildingBlocks {

	public BuildingBlock getBuildingBlock(int i);
	public int getBuildingBlocksNb();
}
