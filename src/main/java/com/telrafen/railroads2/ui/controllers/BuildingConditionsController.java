/*
 * Lists the conditions of the selected industry as text rows in "list", with matching check boxes
 * in "checks". The rows are rebuilt through the UI factory only when the selected industry
 * changes, which is tracked through its stored UUID. Each pass then refreshes every row's text and
 * check in place. It shows the reopening section when any condition is a reopening condition.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.buildings.BuildingCondition;
import com.telrafen.railroads2.gamestate.buildings.BuildingConditions;
import com.telrafen.railroads2.gamestate.buildings.BuildingIndustry;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

/**
 * Handle reopening conditions for industries.
 *
 */
public class BuildingConditionsController implements ComponentController {
	/**
	 * UUID of the industry the rows were last built for; it is null until the first build, so the
	 * first pass always builds.
	 */
	private String uuid;
	private UI ui;
	private UIFactory uiFactory;
	
	public BuildingConditionsController(UI ui, UIFactory uiFactory) {
		super();
		this.ui = ui;
		this.uiFactory = uiFactory;
	}
	
	private void build(BuilderComponent parent, BuildingIndustry selectedIndustry) {
		BuildingConditions conds = selectedIndustry.getConditions();
		
		Component list = parent.getComponentById("list");
		Component checks = parent.getComponentById("checks");
		
		// Both containers are emptied so that child i in each one stays paired with condition i.
		list.clearChildren();
		checks.clearChildren();
		
		for (int i=0; i<conds.getConditionsNb(); i++) {
			BuildingCondition cond = conds.getCondition(i);
			
			Component text = uiFactory.makeComponent(ui, "MenuGameItem");
			text.setString("text", cond.getText() + " " + cond.getDynamicText());
			list.add(text); 
			
			Component check = uiFactory.makeComponent(ui, "MenuGameCheck");
			check.setBoolean("check", cond.isAchieved());
			checks.add(check);
		}
		
		// Recorded after the rows exist, so doControl can skip rebuilding while the same industry
		// stays selected.
		uuid = selectedIndustry.getUUID();
	}
	
	@Override
	public void doControl(Component component, Props p) {
		BuilderComponent parent = (BuilderComponent) component;
		
		BuildingIndustry selectedIndustry = (BuildingIndustry) p.getObject("selectedIndustry");
		// Rebuilds when the UUID returned by the selected industry is not the one that build
		// stored.
		if (uuid != selectedIndustry.getUUID()) {
			build(parent, selectedIndustry);
		}
		
		boolean showReopening = false;
		Component list = parent.getComponentById("list");
		Component checks = parent.getComponentById("checks");
		// The refresh reads child i of both containers for each condition i, so it relies on the
		// row count built for this industry; the text includes the dynamic part, which can change
		// between passes.
		for (int i=0; i<selectedIndustry.getConditions().getConditionsNb(); i++) {
			BuildingCondition cond = selectedIndustry.getConditions().getCondition(i);
			if (cond.isReopeningCondition()) {
				// A single reopening condition is enough to show the section.
				showReopening = true;
			}
			
			list.getChildByNum(i).setString("text", cond.getText() + " " + cond.getDynamicText());
			checks.getChildByNum(i).setBoolean("check", cond.isAchieved());
		}
		
		parent.setBoolean("showReopening", showReopening);
	}
}
