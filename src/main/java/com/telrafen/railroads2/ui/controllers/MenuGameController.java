/*
 * Shows the current challenge's goals as two parallel lists, one for goal texts and one for check
 * marks, with one entry per goal in each. build recreates both lists when the challenge version
 * changes. doControl then rewrites every text and check state on each call, because dynamic goal
 * text and checked or failed status can change without a version bump. The "hidden" flag is set
 * only when the lists are rebuilt.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.game.Challenge;
import com.telrafen.railroads2.gamestate.game.ChallengeGoal;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class MenuGameController implements ComponentController {

	private UI ui;
	
	private UIFactory uiFactory;
	
	/**
	 * Starts at -1 so the first build call creates the lists unless the challenge reports -1.
	 */
	private int version;
	
	public MenuGameController(UI ui, UIFactory uiFactory) {
		this.ui = ui;
		this.uiFactory = uiFactory;
		version = -1;
	}

	private void build(BuilderComponent widget) {
		Challenge challenge = ((Map)ui.getStore().getObject("map")).getGame().getChallenge();

		if (challenge.getVersion() != version) {
			Component listChallenges = widget.getComponentById("list");
			Component listChecks = widget.getComponentById("checks");

			listChallenges.clearChildren();
			listChecks.clearChildren();
			
			for (int i = 0 ; i < challenge.getGoalsNb() ; i++) {
				ChallengeGoal goal = challenge.getGoal(i);
				
				Component goalItem = uiFactory.makeComponent(ui, "MenuGameItem");
				// Text is the goal's fixed text and its dynamic part joined by a space. The same
				// join is repeated in doControl.
				goalItem.setString("text", goal.getText()+" "+goal.getDynamicText());
				listChallenges.add(goalItem);

				Component checkItem = uiFactory.makeComponent(ui, "MenuGameCheck");
				checkItem.setBoolean("check", goal.isChecked());
				checkItem.setBoolean("checkno", goal.isFailed());
				checkItem.setBoolean("hidden", goal.isHidden());
				listChecks.add(checkItem);

			}
			
			version  = challenge.getVersion();
		}

		
	}
	
	@Override
	public void doControl(Component widget, Props props) {
		BuilderComponent bw = (BuilderComponent)widget;
		
		// build must run first, so the index-based updates below find children for every goal.
		build(bw);
		
		Challenge challenge = ((Map)ui.getStore().getObject("map")).getGame().getChallenge();
		
		Component listChallenges = bw.getComponentById("list");
		Component listChecks = bw.getComponentById("checks");

		for (int i = 0 ; i < challenge.getGoalsNb() ; i++) {
			ChallengeGoal goal = challenge.getGoal(i);
			
			listChallenges.getChildByNum(i).setString("text", goal.getText()+" "+goal.getDynamicText());
			
			listChecks.getChildByNum(i).setBoolean("check", goal.isChecked());
			listChecks.getChildByNum(i).setBoolean("checkno", goal.isFailed());
		}
		
	}

}
