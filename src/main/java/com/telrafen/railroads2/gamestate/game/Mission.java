package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PLocalFile;

/**
 * One mission of a campaign, or the gift that ends it. The config gives its name, type, title
 * and shift; only achieved is saved, and locked is rebuilt from it by AppState.resetLocks.
 */
public class Mission {

	private AppState appState;
	private Campaign campaign;
	private int num;
	
	private String name;
	private String type;
	private String title;
	private float shift;
	
	private boolean locked;
	private boolean achieved;
	private boolean resumable;
	
	public Mission(AppState appState, Campaign campaign, int num) {
		this.appState = appState;
		this.campaign = campaign;
		this.num = num;
		// Locked until AppState.resetLocks decides otherwise.
		locked = true;
	}
	
	public void loadConfig(PJson json) {
		name = json.getString("name");
		type = json.getString("type");
		title = json.getString("title");
		shift = json.getFloat("shift");
		
		reload();
	}
	
	/**
	 * Looks again for the mission's save file.
	 */
	public void reload() {
		// For example, campaign "c1" and mission "m2" look for "c1_m2.sav". This is only refreshed
		// by loadConfig and reload.
		resumable = PLocalFile.exists(campaign.getName() + "_" + name + ".sav");
	}
	
	public void save(PJson json) {
		json.putBoolean("achieved", achieved);
	}
	
	public void load(PJson json) {
		achieved = json.getBoolean("achieved");
	}
	
	public String getName() {
		return name;
	}
	
	public String getType() {
		return type;
	}
	
	public boolean isGift() {
		// loadConfig must have run first; with a null type this throws.
		return type.equals("gift");
	}
	
	public String getTitle() {
		return title;
	}
	
	public float getShift() {
		return shift;
	}
	
	public int getNum() {
		return num;
	}
	
	public boolean isLocked() {
		return locked;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public boolean isAchieved() {
		return achieved;
	}
	
	/**
	 * Opening a gift unlocks the collectible of the same name. The progress is written at once.
	 */
	public void setAchieved() {
		achieved = true;
		
		if (isGift()) {
			// A gift without a matching collectible is only marked achieved.
			Collectible c = appState.getCollectibleByName(name);
			if (c != null) {
				c.setUnlocked();
			}
		}
		
		// The whole app state is saved, gift or not.
		appState.save();
	}
	
	public boolean canResume() {
		return resumable;
	}
}
