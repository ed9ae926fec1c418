/*
 * Holds one campaign's missions in config order and by name, tracks the selected mission, and
 * moves mission progress to and from JSON. loadConfig must run first, since it creates the lists
 * that load, save and the lookups use. load then updates only the missions the config already
 * defines.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;

public class Campaign {

	private String name;
	private ArrayObject missions;
	private MapObject missionsByName;
	private Mission selectedMission;
	private AppState appState;
	
	public Campaign(AppState appstate) {
		this.appState = appstate;
	}
	
	/**
	 * Each mission gets its array index as its number, and AppState.loadNextMission adds one to
	 * that number to find the next mission.
	 */
	public void loadConfig(PJson json) {
		name = json.getString("name");

		missions = new ArrayObject();
		missionsByName = new MapObject();
				
		PJsonArray ma = json.getArray("missions");
	
		for (int i=0; i<ma.size(); i++) {
			
			PJson missionj = ma.getObject(i);
			Mission mission = new Mission(appState, this, i);
			
			mission.loadConfig(missionj);
			
			missions.add(mission);
			missionsByName.put(mission.getName(), mission);
		}
	}
	
	public void reload() {

		for (int i=0; i<getMissionsNb(); i++) {
			getMission(i).reload();
		}
	}
	
	/**
	 * Missions are keyed by name so that load can match them back; load skips any saved name it
	 * does not know.
	 */
	public void save(PJson json) {
		PJson missionsj = new PJson();
		
		for (int i=0; i<getMissionsNb(); i++) {
			PJson missionj = new PJson();
			
			getMission(i).save(missionj);
			missionsj.putObject(getMission(i).getName(), missionj);
		}
		
		json.putObject("missions", missionsj);
	}
	
	public void load(PJson json) {
		PJson missionsj = json.getObject("missions");
		
		if (missionsj != null) {
			
			ArrayObject keys = missionsj.getKeys();
			
			for (int i=0; i<keys.size(); i++) {
				
				String missionname = (String)keys.get(i);
				PJson missionj = missionsj.getObject(missionname);
				Mission m = getMissionByName(missionname);
				
				if (m != null) {
					m.load(missionj);
				}
			}
		}
	}
	
	public String getName() {
		return name;
	}
	
	public int getMissionsNb() {
		return missions.size();
	}
	
	/**
	 * Returns null for an index at or past the end instead of throwing; a negative index still
	 * reaches the array.
	 */
	public Mission getMission(int num) {
		
		if (num < getMissionsNb()) {
			return (Mission)missions.get(num);
		}
		else {
			return null;
		}
	}
	
	public Mission getMissionByName(String name) {
		return (Mission)missionsByName.get(name);
	}
	
	public Mission getSelectedMission() {
		return selectedMission;
	}
	
	/**
	 * The index is passed through PMath.floorMod with the mission count before lookup, which keeps
	 * it within the list.
	 */
	public void selectMission(int m) {
		m = PMath.floorMod(m, getMissionsNb());
				
		selectedMission = getMission(m);
	}
}
