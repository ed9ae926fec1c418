/*
 * Makes its one child a drop target: it registers with the UI, takes the child's size, and on each
 * draw records the frame key and the on-screen area. When the UI calls drop with a rectangle that
 * the area check accepts, it sends the "event" prop along with the dropped id.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIDroppable;
import com.telrafen.railroads2.uiengine.core.AreaChecker;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class DroppableZone extends Component implements UIDroppable{

	private String event;
	
	private AreaChecker areaChecker;
	
	private int currentFrameKey;
	
	
	public DroppableZone(UI ui) {
		
		ui.registerDroppable(this);
		
		this.areaChecker = new AreaChecker();
	
	}
	
	
	@Override
	public boolean isActive(int currentFrameKey) {
		
		// Active only when it was drawn in the frame whose key is asked about.
		return this.currentFrameKey == currentFrameKey;
	
	}
	
	
	@Override
	public void drop(UI ui, Props instance, String id, float x, float y, float w, float h) {
		
		if(areaChecker.checkRect(x, y, w, h)){
		
			ui.sendEvent(this, event, id);
			
		}
		
	}
	
	/**
	 * Nothing happens while a drag passes over; only the final drop is acted on.
	 */
	@Override
	public void tryDrop(Props instance, float x, float y, float w, float h) {
		
		
		
		
	}
	
	
	@Override
	public void doCompose(UIComposer composer, Props instance, float parentWidth, float parentHeight) {

		event = getString("event");
		
		Component child = getChild();
		
		child.compose(composer, instance, parentWidth, parentHeight);
		
		setWidth(child.getWidth());
		setHeight(child.getHeight());

	}

	@Override
	public void doDraw(UIDrawer gl, Props instance, Matrix parentModel, float opacity, int currentFrameKey) {
		
		this.currentFrameKey = currentFrameKey;
		
		Component child = getChild();
		
		child.draw(gl, instance, parentModel, opacity, currentFrameKey);
		
		// Set after drawing from the parent model and own size, so drops are tested against where
		// the zone was last drawn.
		areaChecker.set(parentModel, getWidth(), getHeight());
		
		
	}

	
	
}
