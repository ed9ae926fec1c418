package com.telrafen.railroads2.gamestate.game;


// SKELETON: replaced by the real class
public class Research {

	public void addPatent() {
	}

	public boolean canFire() {
		throw new UnsupportedOperationException();
	}

	public boolean canHire() {
		throw new UnsupportedOperationException();
	}

	public void clickBack() {
	}

	public void fireEngineer() {
	}

	public int getAvailableEngineers() {
		throw new UnsupportedOperationException();
	}

	public ResearchDomain getCurrent() {
		throw new UnsupportedOperationException();
	}

	public ResearchBlock getCurrentBlock() {
		throw new UnsupportedOperationException();
	}

	public int getEngineersCost() {
		throw new UnsupportedOperationException();
	}

	public int getHiredEngineers() {
		throw new UnsupportedOperationException();
	}

	public int getPatents() {
		throw new UnsupportedOperationException();
	}

	public ResearchBlock getResearchBlock(String p0) {
		throw new UnsupportedOperationException();
	}

	public ResearchDomain getResearchByName(String p0) {
		throw new UnsupportedOperationException();
	}

	public int getTotalSpending() {
		throw new UnsupportedOperationException();
	}

	public int getToys() {
		throw new UnsupportedOperationException();
	}

	public int getVersion() {
		throw new UnsupportedOperationException();
	}

	public void hireEngineer() {
	}

	public boolean isBlockAvailable(String p0) {
		throw new UnsupportedOperationException();
	}

	public boolean isEditorMode() {
		throw new UnsupportedOperationException();
	}

	public boolean isShowing(String p0) {
		throw new UnsupportedOperationException();
	}

	public void pause(String p0) {
	}

	public void releaseEngineers(int p0) {
	}

	public void selectCurrentBlock(String p0) {
	}

	public void setCurrent(String p0) {
	}

	public void setEditorMode(boolean p0) {
	}

	public void start(String p0) {
	}

	public void update() {
	}

	public void workEngineers(int p0) {
	}

}
