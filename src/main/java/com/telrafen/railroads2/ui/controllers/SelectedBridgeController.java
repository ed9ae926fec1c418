/*
 * Shows the type and name of the bridge template selected through the "selectedBridge" prop.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.TemplateBridge;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

public class SelectedBridgeController implements ComponentController {

	@Override
	public void doControl(Component component, Props props) {
		
		String bridgename = props.getString("selectedBridge");
		Map map = (Map) props.getObject("map");
		// The template is looked up by name in the map's railways; its type fills the "name" key
		// and its display name the "text" key.
		TemplateBridge tb = map.getRailways().getTemplateBridge(bridgename);
		
		component.setString("name", tb.getType());
		component.setString("text", tb.getName());
		
	}

}
