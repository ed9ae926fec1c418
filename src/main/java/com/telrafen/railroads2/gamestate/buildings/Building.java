/*
 * Contract for any placed building. It covers per-frame compute with the map, camera and time
 * step, a visibility test, picking from a position and direction, and a circle overlap test on the
 * XZ plane. It also covers saving into a JSON array and identity, size and sort-weight data.
 * Callers reach specialised behaviour through the HQ, industry, city, economy, exchange and
 * station accessors, and reach power through the producer and network getters.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerProducer;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.intersect.Visibility;

public interface Building {
	
	public void compute(Map map, PerspectiveCamera camera, float dt);
	
	public boolean isVisible(Visibility visibility);
	
	public boolean select(Vector position, Vector direction);
	
	public boolean circleIntersection(float px, float pz, float radius);
	
	public void save(PJsonArray array);
	
	public Vector getPosition();
	
	public String getUUID();
	public float getRadius();
	public float getSortWeight();
	public void setSortWeight(float sortWeight);
	public BuildingAnimationSet getBuildingAnimationSet();
	public BuildingAnimationSet getSecondaryAnimationSet();
	public String getName();
	public boolean canLinkStation();
	public BuildingBlocks getBuildingBlocks();
	public PowerProducer getPowerProducer();
	public PowerNetwork getPowerNetwork();

	public BuildingHQ getBuildingHQ();
	public BuildingIndustry getBuildingIndustry();
	public BuildingCity getBuildingCity();
	public BuildingEconomy getBuildingEconomy();
	public BuildingExchange getBuildingExchange();
	public BuildingStation getBuildingStation();
	
	public int getVersion();
	
}
