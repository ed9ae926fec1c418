/*
 * Defines what the game needs from a scenario: JSON persistence, reset, per-tick computation and
 * its Challenge.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;

public interface Scenario {
	
	public String getName();
	public void load(PJson json);
	public void save(PJson json);
	
	public void reset();
	public void tycoonClicked();
	public void computeTick();
	public Challenge getChallenge();

}
