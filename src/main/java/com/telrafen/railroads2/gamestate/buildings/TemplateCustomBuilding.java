/*
 * Minimal building template built from a type string alone. Its name is the type and every other
 * trait is neutral: zero price, radius and center, no tracks, no refueling or warehouse, and all
 * flags false. Callers get null from getAnimationSet, from both track vector getters and from
 * getWarehouseStock.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;

public class TemplateCustomBuilding implements TemplateBuildableBuilding {
	
	private String type;
	
	public TemplateCustomBuilding(String s) {
		type = s;
	}

	public String getType() {
		return type;
	}

	@Override
	public String getName() {
		return type;
	}

	@Override
	public int getPrice() {
		return 0;
	}

	@Override
	public float getRadius() {
		return 0f;
	}

	@Override
	public boolean isHq() {
		return false;
	}

	@Override
	public boolean isStation() {
		return false;
	}

	@Override
	public boolean isResearchable() {
		return false;
	}

	@Override
	public boolean canLink() {
		return false;
	}

	@Override
	public AnimationSet getAnimationSet() {
		return null;
	}

	@Override
	public float getCenterX() {
		return 0f;
	}

	@Override
	public float getCenterY() {
		return 0f;
	}

	@Override
	public boolean hasTracks() {
		return false;
	}

	@Override
	public int getTracksNb() {
		return 0;
	}

	/**
	 * Returns null for any index, consistent with getTracksNb returning 0.
	 */
	@Override
	public Vector getTrackStart(int i) {
		return null;
	}

	@Override
	public Vector getTrackEnd(int i) {
		return null;
	}

	@Override
	public boolean canRefuelDiesel() {
		return false;
	}

	@Override
	public int getRefuelingSpeed() {
		return 0;
	}

	@Override
	public int getWarehouseSize() {
		return 0;
	}

	@Override
	public String getWarehouseStock() {
		return null;
	}

	@Override
	public boolean isCollectible() {
		return false;
	}

}
