/*
 * Puts a component, built from the string under "tycoonContent" in the props, into the child slot
 * with id "tycoonContent". A rebuild happens only when that string is not the same object as the
 * one recorded at the last rebuild.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class TycoonController implements ComponentController {
	
	private String content;
	private UI ui;
	private UIFactory uiFactory;
	
	public TycoonController(UI ui, UIFactory uiFactory) {
		this.ui = ui;
		this.uiFactory = uiFactory;
	}
	
	public void rebuild(Component component, String content) {
		Component c = ((BuilderComponent) component).getComponentById("tycoonContent");
		
		// The slot is always cleared, so null or empty content leaves it empty.
		c.clearChildren();
		
		if (content != null && !content.equals("")) {
			Component child = uiFactory.makeComponent(ui, content);
			c.add(child);
		}
		
		// Content is recorded even when nothing was added, so a repeated null or empty value does
		// not clear the slot again.
		this.content = content;
	}
	
	@Override
	public void doControl(Component component, Props props) {
		
		String newContent = props.getString("tycoonContent");
		
		if (content != newContent) {
			rebuild(component, newContent);
		}
		
	}
	
}
