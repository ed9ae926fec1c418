package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;

// SKELETON: replaced by the real class
public class Mission {

	public Mission(AppState p0, Campaign p1, int p2) {
	}

	public boolean canResume() {
		throw new UnsupportedOperationException();
	}

	public String getName() {
		throw new UnsupportedOperationException();
	}

	public int getNum() {
		throw new UnsupportedOperationException();
	}

	public float getShift() {
		throw new UnsupportedOperationException();
	}

	public String getTitle() {
		throw new UnsupportedOperationException();
	}

	public String getType() {
		throw new UnsupportedOperationException();
	}

	public boolean isAchieved() {
		throw new UnsupportedOperationException();
	}

	public boolean isGift() {
		throw new UnsupportedOperationException();
	}

	public boolean isLocked() {
		throw new UnsupportedOperationException();
	}

	public void load(PJson p0) {
	}

	public void loadConfig(PJson p0) {
	}

	public void reload() {
	}

	public void save(PJson p0) {
	}

	public void setAchieved() {
	}

	public void setLocked(boolean p0) {
	}

}
