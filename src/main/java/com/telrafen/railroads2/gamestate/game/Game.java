package com.telrafen.railroads2.gamestate.game;


// SKELETON: replaced by the real class
public class Game {

	public boolean canPurchaseBiodiesel() {
		throw new UnsupportedOperationException();
	}

	public boolean canPurchaseDiesel() {
		throw new UnsupportedOperationException();
	}

	public Challenge getChallenge() {
		throw new UnsupportedOperationException();
	}

	public Messages getMessages() {
		throw new UnsupportedOperationException();
	}

	public Research getResearch() {
		throw new UnsupportedOperationException();
	}

	public Scenario getScenario() {
		throw new UnsupportedOperationException();
	}

	public boolean isShowBedRock() {
		throw new UnsupportedOperationException();
	}

	public boolean isShowBuildingInfo() {
		throw new UnsupportedOperationException();
	}

	public boolean isShowLinks() {
		throw new UnsupportedOperationException();
	}

	public static float monthDurationToTicks(float p0) {
		throw new UnsupportedOperationException();
	}

	public void setScenario(Scenario p0) {
	}

	public void toggleBedRock() {
	}

	public void toggleBuildingInfo() {
	}

	public void toggleLinks() {
	}

	public void updateScenario() {
	}

}
