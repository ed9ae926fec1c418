/*
 * Collects challenge goals and reports the challenge achieved only when there is at least one goal
 * and every goal is checked.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.ptypes.ArrayObject;

public class Challenge {

	private ArrayObject goals;
	/**
	 * Rises on every addGoal and clear, so callers can spot a changed goal list by comparing it.
	 */
	private int version;
	
	public Challenge() {
		goals = new ArrayObject();
	}
	
	public int getGoalsNb() {
		return goals.size();
	}
	
	public ChallengeGoal getGoal(int num) {
		return (ChallengeGoal)goals.get(num);
	}
	
	public void addGoal(ChallengeGoal goal) {
		goals.add(goal);
		version++;
	}
	
	public boolean isAchieved() {
		
		if (getGoalsNb() == 0) {
			return false;
		}
		
		for (int i=0; i<getGoalsNb(); i++) {
			
			if (!getGoal(i).isChecked()) {
				return false;
			}
		}
		
		return true;
	}
	
	public void clear() {
		goals.clear();
		version++;
	}
	
	public int getVersion() {
		return version;
	}
}
