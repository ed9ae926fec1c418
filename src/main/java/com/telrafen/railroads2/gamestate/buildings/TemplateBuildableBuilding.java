/*
 * Describes a building type the player can place: its identity, price, footprint radius, role
 * flags, drawing, center offset, track layout, refueling and warehouse traits. Track geometry is
 * read by index through getTrackStart and getTrackEnd, together with the count from getTracksNb.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;

public interface TemplateBuildableBuilding {
	
	public String getType();
	
	public String getName();
	
	public int getPrice();
	
	public float getRadius();
	
	public boolean isHq();

	public boolean isStation();
	
	public boolean isResearchable();
	
	public boolean canLink();
	
	public AnimationSet getAnimationSet();
	
	public float getCenterX();
	
	public float getCenterY();
	
	public boolean hasTracks();
	
	public int getTracksNb();
	
	public Vector getTrackStart(int i);
	
	public Vector getTrackEnd(int i);
	
	public boolean canRefuelDiesel();
	
	public int getRefuelingSpeed();
	
	public int getWarehouseSize();
	
	public String getWarehouseStock();
	public boolean isCollectible();

}
