/*
 * Lists the selectable values of one sandbox setting, named by the "sandboxConfigParam" prop, as
 * clickable menu items. The list is rebuilt only when that prop differs from the parameter last
 * built. Each item carries the click handler name and a "parameter/value" string for it to act on.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.gamestate.game.Sandbox;
import com.telrafen.railroads2.gamestate.game.SandboxConfigValue;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class SandboxConfigController implements ComponentController {
	
	private UI ui;
	private UIFactory uiFactory;
	/**
	 * Starts empty, so the first pass rebuilds for any non-empty parameter, while an empty
	 * parameter on the first pass builds nothing.
	 */
	private String configParam;

	public SandboxConfigController(UI ui, UIFactory uiFactory) {
		super();
		this.ui = ui;
		this.uiFactory = uiFactory;
		this.configParam = "";
	}

	public void rebuild(Component component, String sandboxConfigParam) {
		BuilderComponent builder = (BuilderComponent) component;
		Component list = builder.getComponentById("list");
		
		list.clearChildren();
		
		// A Sandbox with an empty name is created only to read the choices for the parameter.
		Sandbox sandbox = new Sandbox("");
		ArrayObject values = sandbox.getConfigValues(sandboxConfigParam);
		
		for (int i = 0;i < values.size(); ++i) {
			SandboxConfigValue value = (SandboxConfigValue) values.get(i);
			
			Component item = uiFactory.makeComponent(ui, "MenuSandboxConfigItem");
			item.setString("text", value.getText());
			item.setString("image", value.getIcon());
			item.setString("onClick", "onClickSandboxSetConfig");
			// The handler receives the parameter and the value joined by "/", for example
			// "terrain" and "hills" give "terrain/hills".
			item.setString("onClickValue", sandboxConfigParam + "/" + value.getValue());
			
			list.add(item);
		}
	}

	@Override
	public void doControl(Component component, Props props) {
		String sandboxConfigParam = props.getString("sandboxConfigParam");
		
		if (!sandboxConfigParam.equals(configParam)) {
			rebuild(component, sandboxConfigParam);
			// Recorded only after the rebuild, so the next pass with the same parameter leaves the
			// list alone.
			configParam = sandboxConfigParam;
		}
	}

}
