/*
 * Fixed template for the headquarters building, with type hq1, price 10000 and radius 8; unlike
 * the custom template, it reports isHq as true. It has no tracks, animation set, refueling or
 * warehouse, so its animation, track and warehouse stock getters return null and its numeric
 * getters return 0.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;

public class TemplateHQ implements TemplateBuildableBuilding {

	public String getType() {
		return "hq1";
	}

	@Override
	public String getName() {
		return "Headquarters";
	}

	@Override
	public int getPrice() {
		return 10000;
	}

	@Override
	public float getRadius() {
		return 8f;
	}

	@Override
	public boolean isHq() {
		return true;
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
		return 0;
	}

	@Override
	public float getCenterY() {
		return 0;
	}

	@Override
	public boolean hasTracks() {
		return false;
	}

	@Override
	public int getTracksNb() {
		return 0;
	}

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
