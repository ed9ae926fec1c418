/*
 * Builds a map legend once, adding one colored item for each used industry template that has a
 * legend, and leaves it unchanged on later calls.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.buildings.TemplateIndustry;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class MapLegendController implements ComponentController{
	
	private UI ui;
	private UIFactory uiFactory;
	/**
	 * Set after the first build; any later change to the used templates is not shown.
	 */
	private boolean built;

	public MapLegendController(UI ui, UIFactory uiFactory){
		this.ui = ui;
		this.uiFactory = uiFactory;
		
		built = false;
	}

	private void addLegend(Component items, String name, Vector color){
		Component item = uiFactory.makeComponent(ui, "MapLegendItem");
		
		// The template color's x, y and z go into the item's r, g and b floats.
		item.setFloat("r", color.x());
		item.setFloat("g", color.y());
		item.setFloat("b", color.z());
		
		item.setString("name", name);
		
		items.add(item);
	}
	
	@Override
	public void doControl(Component c, Props props) {
		
		if (!built){
			Map map = (Map) props.getObject("map");
			
			BuilderComponent bc = (BuilderComponent) c;
			Component items = bc.getComponentById("list");

			// Templates without a legend are skipped, so the legend can hold fewer items than
			// there are used templates.
			for (int i = 0; i < map.getBuildings().getUsedTemplateIndustriesNb(); i++){
				TemplateIndustry ti = map.getBuildings().getUsedTemplateIndustry(i);
				if (ti.hasLegend()){
					addLegend(items, ti.getName(), ti.getColor());
				}
			}
			built = true;
		}
		
	}

}
