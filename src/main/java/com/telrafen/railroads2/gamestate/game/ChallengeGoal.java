/*
 * Contract for one challenge condition: its label, live progress text, status flags, and JSON
 * saving.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;

public interface ChallengeGoal {

	public void save(PJson json);

	public String getText();
	public String getDynamicText();
	
	public boolean isHidden();
	public boolean isChecked();
	public boolean isFailed();
}
