/*
 * Shows the selected campaign's missions in a swipe panel and describes the selected mission. The
 * list is rebuilt only when AppState's selected campaign changes; the controller keeps that
 * campaign in a field to detect the change. Each pass sets the title, subtitle and the resume,
 * lock and gift flags for the selected mission. It also updates every list item's image, lock and
 * achievement flags, and shows the quit button once the selected item's gift animation has ended.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.game.Campaign;
import com.telrafen.railroads2.gamestate.game.Mission;
import com.telrafen.railroads2.ui.widgets.GiftAnimation;
import com.telrafen.railroads2.ui.widgets.SwipePanel;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class ChooseMissionController implements ComponentController{
	private UI ui;
	private UIFactory uiFactory;
	/**
	 * Campaign the list was last built for; it is null until a campaign is selected, so the first
	 * selection triggers a rebuild.
	 */
	private Campaign campaign;
	
	public ChooseMissionController(UI ui, UIFactory uiFactory) {
		this.ui = ui;
		this.uiFactory = uiFactory;
		
		campaign = null;
	}
	
	/**
	 * Entries whose type is neither "mission" nor "gift" are skipped, so the panel can hold fewer
	 * children than the campaign has missions.
	 */
	public void rebuild(Component c) {
		BuilderComponent bc = (BuilderComponent) c;
		
		SwipePanel list = (SwipePanel) bc.getComponentById("missionList");
		list.clearChildren();
		
		for (int i=0; i<campaign.getMissionsNb(); i++) {
			Mission mission = campaign.getMission(i);
			Component item;
			if (mission.getType().equals("mission")) {
				item = uiFactory.makeComponent(ui, "MenuChooseMissionItem");
			} else if (mission.getType().equals("gift")) {
				item = uiFactory.makeComponent(ui, "MenuChooseMissionGift");
				item.setString("name", mission.getName());
				item.setFloat("shift", mission.getShift());
			} else continue;
			
			list.add(item);
		}
	}
	
	@Override
	public void doControl(Component c, Props p) {

		// initial case
		if (AppState.getAppState().getSelectedCampaign() == null) return;
		
		// should rebuild list
		if (campaign != AppState.getAppState().getSelectedCampaign()) {
			// The campaign is stored before rebuild runs, because rebuild reads this field.
			campaign = AppState.getAppState().getSelectedCampaign();
			rebuild(c);
		}
		
		Mission m = AppState.getAppState().getSelectedCampaign().getSelectedMission();

		if (m.getType().equals("mission")) {
			// Mission numbers start at zero, so mission 0 is shown as "Mission 1".
			c.setString("missionTitle", "Mission " + (m.getNum()+1));
			c.setString("missionSubtitle", m.getTitle());
			// Resuming requires the mission to be unlocked and also to report that it can resume.
			c.setBoolean("canResume", !m.isLocked() && m.canResume());			
			c.setBoolean("isLocked", m.isLocked());
			c.setBoolean("showOpenGift", false);
		} else {
			// Any entry that is not a mission is treated as the gift. Locked means missions
			// remain, unlocked and achieved reports the collectible, and unlocked but not achieved
			// invites the player to open it.
			if (m.isLocked()) {
				c.setString("missionTitle", "Campaign in progress");
				c.setString("missionSubtitle", "Complete all missions to unlock the gift");
			} else {
				c.setString("missionTitle", "Campaign complete!");
				if (m.isAchieved()) {
					c.setString("missionSubtitle", "Collectible unlocked!");
				} else {
					c.setString("missionSubtitle", "Well done! Open your gift!");
				}
			}
			c.setBoolean("canResume", false);			
			c.setBoolean("isLocked", m.isLocked());
			c.setBoolean("showOpenGift", true);
		}


		BuilderComponent b= (BuilderComponent)c;
		
		SwipePanel list = (SwipePanel) b.getComponentById("missionList");
		
		// Children are read by index up to the mission count, which relies on rebuild having
		// created one child per mission.
		for (int i=0; i<campaign.getMissionsNb();i++) {
			Component childcomp = list.getChildByNum(i);
			
			childcomp.setString("image", campaign.getName() + "_" + campaign.getMission(i).getName());
			childcomp.setBoolean("isLocked", campaign.getMission(i).isLocked());
			childcomp.setBoolean("isAchieved", campaign.getMission(i).isAchieved());

		}
		
		// show the quit button once the gift animation has ended
		BuilderComponent selection = (BuilderComponent) ui.getComponentsByRef("missionList").getChildByNum(AppState.getAppState().getSelectedCampaign().getSelectedMission().getNum());
		// The selected item is found through the UI by the reference "missionList" and the
		// selected mission's number. showQuit changes only when that item and its "animation"
		// child exist; otherwise it keeps its previous value.
		if (selection != null) {
			GiftAnimation ga = (GiftAnimation) selection.getComponentById("animation");
			if (ga != null) {				
				c.setBoolean("showQuit", ga.isEnded());						
			}
		}
		
	}

}
