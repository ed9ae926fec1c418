/*
 * Places the info bubble over the centre of the entry selected in the station swipe list.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.ui.widgets.SwipeListHorizontal;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class StationInfoBubbleController implements ComponentController {

	@Override
	public void doControl(Component component, Props props) {
		BuilderComponent bc = (BuilderComponent) component;
		SwipeListHorizontal list = (SwipeListHorizontal) props.getObject("MenuChooseStationList");
		
		// With no list in the props, the bubble keeps its previous position.
		if (list != null) {
			// The x position is the midpoint of the selected entry, so an entry at x 100 that is
			// 60 wide puts the bubble at 130.
			float midx = list.getSelectedX() + list.getSelectedWidth() / 2;
			bc.setFloat("x", PMath.round(midx));
			bc.setFloat("y", PMath.round(list.getSelectedY()));
		}
	}

}
