/*
 * Fills a horizontal menu list with one slot per sandbox known to the application state, then a
 * slot for creating a new one, with a spacer before and after. The list is rebuilt only when the
 * state's sandbox version number differs from the one seen last.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.game.Sandbox;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class SandboxesController implements ComponentController {
	
	private UI ui;
	private UIFactory uiFactory;
	/**
	 * Starts at -1 so the first pass rebuilds unless the state itself reports -1.
	 */
	private int lastVersion;

	public SandboxesController(UI ui, UIFactory uiFactory) {
		super();
		
		this.ui = ui;
		this.uiFactory = uiFactory;
		this.lastVersion = -1;
	}

	public void rebuild(Component component) {
		BuilderComponent builder = (BuilderComponent) component;
		Component list = builder.getComponentById("list");
		// the same spacer is added before and after the slots
		Component spacer = uiFactory.makeComponent(ui, "Spacer");
		// 25 layout units are converted to pixels through the UI so the margin scales with the
		// display.
		spacer.setFloat("width", ui.rdpToPx(25));
		
		list.clearChildren();
		list.add(spacer);
		
		for (int i = 0; i < AppState.getAppState().getSandboxNb(); ++i) {	
			Component sandbox = uiFactory.makeComponent(ui, "MenuSandboxSlot");
			Sandbox sb = AppState.getAppState().getSandbox(i);
			// Slot numbers are zero-based, so the third sandbox is shown as "Sandbox 2".
			sandbox.setString("num", i + "");
			sandbox.setString("text", "Sandbox " + i);
			sandbox.setString("screenshot", sb.getScreenshot());
			list.add(sandbox);
		}
		
		// Added after the existing slots so the new-sandbox slot always comes last, before the
		// trailing spacer.
		Component newSlot = uiFactory.makeComponent(ui, "MenuSandboxSlotNew");
		
		list.add(newSlot);
		list.add(spacer);
	}

	@Override
	public void doControl(Component component, Props props) {
		int version = AppState.getAppState().getSandboxedVersion();
		if (lastVersion != version) {
			rebuild(component);
			// Stored after the rebuild so later passes skip work until the version changes.
			lastVersion = version;
		}
	}

}
