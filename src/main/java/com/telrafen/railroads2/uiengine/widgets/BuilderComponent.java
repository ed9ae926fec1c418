/*
 * Loads its children from a markup file through UIBuilder and keeps a map from id attribute to
 * component for that file. load creates the map, so it must run before the id accessors are used;
 * it parses the file synchronously into this component. Layout and drawing pass straight through
 * to the child, whose size becomes this component's size.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.UIBuilder;

public class BuilderComponent extends Component {

	private String filename;
	private UIBuilder builder;
	private MapObject componentsById;
	

	public void load(UI ui, UIFactory uiFactory, String filename) {
		this.filename = filename;
		// A fresh map is made on each load, so ids from an earlier load are dropped.
		componentsById = new MapObject();
		builder = new UIBuilder(ui, uiFactory, this, filename);
		
		builder.build();
	}

	public void setComponentsById(String id, Component c) {
		componentsById.put(id, c);
	}

	public Component getComponentById(String id) {
		return (Component) componentsById.get(id);
	}

	@Override
	public void doCompose(UIComposer uic, Props props, float width, float height) {
		// With no children, compose leaves the size as it was.
		if(getChildrenNb() > 0) {
			getChild().compose(uic, props, width, height);
			setWidth(getChild().getWidth());
			setHeight(getChild().getHeight());
		}
	}

	@Override
	public void doDraw(UIDrawer uid, Props props, Matrix mvp, float opacity, int currentFrameKey) {
		getChild().draw(uid, props, mvp, opacity, currentFrameKey);
	}

}
