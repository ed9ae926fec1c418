/*
 * Goal met when the resource's best delivery duration, divided by one million, is at or under a
 * limit given in seconds. The check and the progress text both read that duration on demand. A
 * duration of zero or below counts as no delivery yet.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.gamestate.economy.Resource;

public class ChallengeGoalExpress implements ChallengeGoal {

	private float duration;
	private Resource resource;

	private String text;
	
	public ChallengeGoalExpress(Resource resource, float duration) {

		this.duration = duration;
		this.resource = resource;
		this.text = "Create an express line (Deliver *" + resource.getName() + "* in less than " + duration + "s [" + resource.getType() + "]";
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		
		if (resource.getBestDeliveryDuration() <= 0) {
			return "";
		}
		
		// Truncates to one decimal: a best of 12,345,678 scales to 123.45678, floors to 123 and
		// shows as 12.3s.
		String s = ((int) PMath.floor(resource.getBestDeliveryDuration() * 10 / 1000000f)) / 10f + "s";
		
		return "(best is " + s + ")"; 
	}

	@Override
	public boolean isChecked() {
		// The positive check keeps an unset best of zero from passing as an instant delivery.
		return resource.getBestDeliveryDuration() > 0 && resource.getBestDeliveryDuration() / 1000000f <= duration;
	}

	@Override
	public boolean isFailed() {
		return false;
	}

	@Override
	public void save(PJson json) {
	}
	

	@Override
	public boolean isHidden() {
		return false;
	}
}
