/*
 * A track block that one train at a time can reserve; locking again by the holder succeeds, and
 * only the holder can unlock. The locker is saved by train name and read back as a string only,
 * kept in savedLocker, since load has no train objects to attach. The saved flag is stored but is
 * not used here.
 */
package com.telrafen.railroads2.gamestate.railways;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.Train;

public class SignalBlock {
	
	private String uuid;
	private Train locker;
	private Vector color;
	
	private String savedLocker;
	private boolean saved;
	
	public SignalBlock(String uuid, Vector color){
		this.uuid = uuid;
		this.color = color;
	}
	
	public void setSavedLocker(String savedLocker){
		this.savedLocker = savedLocker;
	}
	
	public String getSavedLocker(){
		return savedLocker;
	}
	
	public void setSaved(boolean saved){
		this.saved = saved;
	}
	
	public boolean isSaved(){
		return saved;
	}

	public Train getLocker(){
		return locker;
	}
	
	public String getUUID(){
		return uuid;
	}

	public void dump(){
		Log.error("BLOCK " + uuid);
	}

	public Vector getColor(){
		return color;
	}

	public boolean isLocked() {
		return locker != null;
	}
	
	public boolean isLockedByTrain(Train t){
		return locker == t;
	}

	/**
	 * Calls from a train that does not hold the block are ignored.
	 */
	public void unlock(Train t) {
		if(locker == t)
			locker = null;
	}

	/**
	 * Returns true if the block was free (t takes it) or t already holds it, and false if another
	 * train holds it.
	 */
	public boolean lock(Train t){
		if(locker != null){
			if(locker != t)
				return false;
		}else{
			locker = t;
		}
		
		return true;
	}
	
	public void save(PJsonArray blockArray){
		PJson blockJson = new PJson();
		blockJson.putString("uuid", uuid);
		blockArray.addObject(blockJson);
		
		// Only a locked block writes the locker key, as the train's name.
		if(locker != null){
			blockJson.putString("locker", locker.getName());
		}
	}

	public static void load(PJson blockJson, Map map){
		SignalBlock block = map.getRailways().createBlock(blockJson.getString("uuid"));
		block.setSavedLocker(blockJson.getString("locker"));
	}
}
