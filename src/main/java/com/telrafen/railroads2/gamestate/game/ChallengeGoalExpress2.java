/*
 * Uses the same express check as the general express goal and differs only in its fixed goal text.
 * The two places named in that text are not checked. Only the resource's best delivery duration is
 * compared with the limit in seconds.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.gamestate.economy.Resource;

public class ChallengeGoalExpress2 implements ChallengeGoal {

	private float duration;
	private Resource resource;

	private String text;
	
	public ChallengeGoalExpress2(Resource resource, float duration) {

		this.duration = duration;
		this.resource = resource;
		this.text = "Create an express passenger line between *Scrapyard* and *Zalem* (Deliver *" + resource.getName() + "* in less than " + duration + "s [" + resource.getType() + "]";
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
		
		// Floors to tenths: 4,560,000 scales to 45.6, floors to 45 and shows as 4.5s.
		String s = ((int) PMath.floor(resource.getBestDeliveryDuration() * 10 / 1000000f)) / 10f + "s";
		
		return "(best is " + s + ")"; 
	}

	@Override
	public boolean isChecked() {
		// A best of 0 or less means nothing has been delivered, so the goal stays unmet. A best of
		// 3,000,000 passes a limit of 3.0.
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
