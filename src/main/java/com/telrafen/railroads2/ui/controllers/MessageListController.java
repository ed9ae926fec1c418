/*
 * Rebuilds the message list from the map's messages whenever their version differs from the one
 * seen at the last rebuild. Each message becomes one "Message" component with its icon and text.
 * Between version changes the list is left untouched.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.game.Message;
import com.telrafen.railroads2.gamestate.game.Messages;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class MessageListController implements ComponentController {

	private int version;
	
	private UI ui;
	
	private UIFactory uiFactory;
	
	public MessageListController(UI ui, UIFactory uiFactory) {
		// Starts at -2 so the first call rebuilds unless messages report -2.
		version = -2;
		this.ui = ui;
		this.uiFactory = uiFactory;
	}
	
	private void build(BuilderComponent cwidget, Messages messages) {
		Component widget = cwidget.getComponentById("list");
		// All children are removed first, so a rebuild replaces the list rather than appending to
		// it.
		widget.clearChildren();
		
		for (int i = 0 ; i < messages.getMessagesNb() ; i++) {
			Message m = messages.getMessage(i);
			Component w = uiFactory.makeComponent(ui, "Message");

			w.setString("icon", m.getIcon());
			w.setString("text", m.getText());
			
			widget.add(w);
		}
		
		version = messages.getVersion();
	}

	@Override
	public void doControl(Component widget, Props props) {
		Map map = (Map) ui.getStore().getObject("map");
		
		Messages messages = map.getGame().getMessages();
		
		if (version != messages.getVersion()) {
			build(((BuilderComponent)widget), messages);
		}
		
	}

}
