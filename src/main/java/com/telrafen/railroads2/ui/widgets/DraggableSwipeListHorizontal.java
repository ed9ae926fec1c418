/*
 * Lays its children out in one horizontal row that the user scrolls by dragging, with spring-like
 * motion that pulls the row back inside its side margins. compute integrates swipeX between frames
 * until it rests, and the pointer handlers hit-test using the screen origin and area that doDraw
 * records. Dragging above the widget over a selected item turns into a drag-and-drop through the
 * UI's tryDrop and drop. A plain tap sends the "onClick" event or toggles the info bubble with the
 * same index as the tapped child.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.input.AreaChecker;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIComputer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIPointerHandler;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class DraggableSwipeListHorizontal extends Component implements UIPointerHandler, UIComputer {

	private float margin, sideMargin;
	private float totalWidth;
	
	private float swipeX;
	private boolean dragging;
	private boolean rested;
	
	private float dragX;
	
	private float startDragX, startPosX;
	
	private float speed;
	
	private boolean inited;
	
	private float widgetX, widgetY;
	
	private float draggedDX, draggedDY;
	
	private float selectedPosX;
	
	private boolean canSwipeUp;
	private boolean canClick;
	private boolean canToggle;
	private boolean draggingX;
	
	private String clickEvent;
	private String toggleEvent;
	
	private AreaChecker areaChecker;
	
	private Vector src, dst;
	
	private Matrix localTransform;
	private Matrix model;
	
	private int selected;
	
	private boolean draggingElement; 
	private float selectedWidth, selectedHeight;
	private float draggedX, draggedY;

	private int currentFrameKey;
	
	private ArrayObject infos;
	
	public DraggableSwipeListHorizontal(UI ui) {
		
		ui.registerComputer(this);
		
		areaChecker = new AreaChecker();
		
		localTransform = new Matrix();
		model = new Matrix();
		
		src = new Vector();
		dst = new Vector();
		
		selected = -1;
		
		infos = new ArrayObject();
		
	}
	
	public void clearInfos(){
		
		infos.clear();
		
	}
	
	public void addInfo(Component component){
		
		infos.add(component);
		
	}
	
	public void hideInfoBubbles(){
		
		for(int i = 0 ; i < infos.size() ; i++){
			((Component) infos.get(i)).setBoolean("enable", false);
		}
		
	}
	
	
	/**
	 * Runs once, after the first compose has set width and totalWidth. A row wider than the widget
	 * minus both side margins starts at sideMargin, and a narrower one is centred: width 300,
	 * totalWidth 200 and sideMargin 10 give swipeX 50.
	 */
	private void firstInit(){
		
		
		inited = true;
		
		speed = 0;
		
		if(totalWidth + sideMargin*2 > getWidth()){
			swipeX = sideMargin;
		}else{
			swipeX = getWidth()/2 - totalWidth/2;
		}
		
		rested = false;
		
		canSwipeUp = getBoolean("canSwipeUp");
		canClick = getBoolean("canClick");
		canToggle = getBoolean("canToggle");
		
	}
	
	
	public void compute(int currentFrameKey, float dt){
		
		if(rested){
			return;
		}
		
		float d;
		float secSpeed;
		
		// While dragging, d is swipeX minus the start position plus pointer travel, so the force
		// below pulls the row toward the finger.
		if(dragging){
			d = -(dragX - startDragX) + (swipeX - startPosX);
		}else{
			d = 0;
		}
		
		
		float damp;
		
		if(dragging){
			damp = 0.0000296f;
		}else{
			damp = 0.00000592f;
		}
		

		
		
		float t = 0;
		// Past the left edge a force pulls the row back toward sideMargin, with extra damping.
		if(swipeX > 0){
			t = (swipeX - sideMargin) * -0.00000000018f - speed*0.0000296f;
		}
		
		float b = 0;
		// When the right end is left of the widget's edge, a force pulls it to width minus
		// sideMargin: width 300, totalWidth 500, sideMargin 10 and swipeX -250 push right until
		// the end reaches 290.
		if(swipeX + totalWidth < getWidth()){
			b = -0.00000000018f*(swipeX + totalWidth - getWidth() + sideMargin) - speed*0.0000296f;
		}
		
		d = -0.00000000028f*d - damp*speed + t + b;
		
		secSpeed = d;
		speed = speed + secSpeed*dt;
		swipeX = swipeX + speed*dt;
		
		// Stops integrating once acceleration and speed are both tiny; speed is zeroed so the next
		// wake starts from rest.
		if(PMath.abs(secSpeed) < 0.00000000012935901 && PMath.abs(speed) < 0.0000001f){
			rested = true;
			speed = 0;
		}
		
		
	}

	
	@Override
	public boolean isActive(int currentFrameKey) {
		
		return this.currentFrameKey == currentFrameKey;
	
	}
	
	
	@Override
	public boolean pointerDown(UI ui, float pointerX, float pointerY) {
		
		if(areaChecker.check(pointerX, pointerY)){
			
			startDragX = pointerX;
			startPosX = swipeX;
			
			float itemX;
			
			
			selected = -1;
			draggingElement = false;
			
			itemX = 0;
			
			for(int i = 0 ; i < getChildrenNb() ; i++){
				
				Component child = getChildByNum(i);
				
				// Hit test in row coordinates, with swipeX taken off the pointer; strict
				// comparisons leave gaps and exact edges unselected.
				if(
						startDragX - startPosX > widgetX + itemX &&
						startDragX - startPosX < widgetX + itemX + child.getWidth()
					){
					selected = i;
					
					selectedPosX = itemX;
					
					// Grab offset inside the item, kept so the lifted copy does not jump to the
					// pointer.
					draggedDX = pointerX - (widgetX + itemX + swipeX);
					draggedDY = pointerY - widgetY;
					
					selectedWidth = child.getWidth();
					selectedHeight = child.getHeight();
					break;
				}
				
				itemX += child.getWidth() + margin;
			
			}
			
			// Consumed even when no child is hit, so the row can still be scrolled from a gap.
			return true;
			
		}
		
		return false;
	
	}
	
	@Override
	public boolean pointerMove(UI ui, float startX, float startY, float x, float y) {
		
		if(draggingElement){

			draggedX = x - draggedDX;
			draggedY = y - draggedDY;
			
			ui.tryDrop(draggedX, draggedY, selectedWidth, selectedHeight);
			
			return true;
			
		}
		
		
		
		// More than 60 units of horizontal travel marks a scroll, which suppresses the click on
		// release.
		if(PMath.abs(x - startX) > 60){
			draggingX = true;
		}
		
		
		// Moving above the widget's y with an item selected lifts that item unless its
		// "isSelectable" is false; either way the row stops following the finger here.
		if(canSwipeUp && y < widgetY && selected >= 0){
			
			boolean active = true;
			
			if(getChildByNum(selected).exists("isSelectable") && ! getChildByNum(selected).getBoolean("isSelectable")){
				active = false;
			}
			
			if(active){
				draggingElement = true;
				draggedX = x  - draggedDX;
				draggedY = y  - draggedDY;
				
				hideInfoBubbles();
			}
			
			dragging = false;
			draggingX = false;
			rested = false;
			
			return true;
			
		}
		
		dragging = true;
		dragX = x;
		rested = false;
		
		return true;
		
	}

	@Override
	public void pointerUp(UI ui, float startX, float startY, float x, float y) {

		
		// The lifted item goes to the UI with its "id" and last position, and drop targets decide
		// whether it lands.
		if(draggingElement){
			
			if(selected >= 0){
				ui.drop(getChildByNum(selected).getString("id"), draggedX, draggedY, selectedWidth, selectedHeight);
			}
			
		}
		
		selected = -1;
		
		draggingElement = false;
		
		
		// A scroll ends without a click; clearing rested lets the row coast or spring back.
		if(draggingX){
			dragging = false;
			draggingX = false;
			rested = false;
			return;
		}
		
		dragging = false;
		rested = false;
		
		if(canClick || canToggle){

			// Click
			if(areaChecker.check(x, y)){
			
				float upItemX;
				float currentSwipeX;
				
				currentSwipeX = swipeX;
				selected = -1;
				
				upItemX = 0;
				
				for(int i = 0 ; i < getChildrenNb() ; i++){
					
					Component child = getChildByNum(i);
					
					if(
							x - currentSwipeX > widgetX + upItemX &&
							x - currentSwipeX < widgetX + upItemX + child.getWidth()
						){
						
						
						selected = i;					
						
						if(canClick){
						
							ui.sendEvent(this, clickEvent, child.getString("id"));

						}else{
							
							// Closes every bubble, then flips this one, so a toggle leaves at most
							// one open, and tapping an open bubble closes it; infos needs an entry
							// for each child that can be tapped.
							if(canToggle && infos.size() > 0){
								Component info = (Component) infos.get(selected);
								boolean v = info.getBoolean("enable");
								hideInfoBubbles();
								info.setBoolean("enable", !v);
							}
							
						}
						
						break;
					}
					
					upItemX += child.getWidth() + margin;
				
				}
				
				
				
			}
			
		}
		
	}

	@Override
	public void doCompose(UIComposer composer, Props props, float parentWidth, float parentHeight) {

		float currentX;
		
		Component child;
		
		
		clickEvent = getString("onClick");
		toggleEvent = getString("onToggle");
		
		float w = getFloat("width");
		
		sideMargin = getFloat("sideMargin");
		
		totalWidth = 0;
		
		// Margin is truncated to a whole number.
		margin = (int)getFloat("margin");
		
		float height = 0;
		
		for(int i = 0 ; i < getChildrenNb() ; i++){
			
			child = getChildByNum(i);
			
			child.compose(composer,props,parentWidth,parentHeight);
			
			totalWidth += child.getWidth();
			if(height < child.getHeight()){
				height = child.getHeight();
			}
		}

		// Gaps count only between children: three 50 wide children with margin 10 give 170.
		totalWidth += (getChildrenNb()-1)*margin;
		
		setWidth(w);
		setHeight(height);
		
		currentX = 0;
		// Each info sits over the centre of the child with the same index at the current scroll,
		// so infos can't outnumber children.
		for(int i = 0 ; i < infos.size() ; i++){
			
			child = getChildByNum(i);
			
			Component info = (Component) infos.get(i);
			
			info.setFloat("x", PMath.round(swipeX + currentX + child.getWidth()/2));
			info.setFloat("y", 0);
			
			info.compose(composer, props, parentWidth, parentHeight);
						
			currentX += child.getWidth() + margin;
			
		}
		
		
		// Comes last because firstInit needs the width and totalWidth computed above.
		if( ! inited){
			
			firstInit();
			
		}				
		
	}

	@Override
	public void doDraw(UIDrawer gl, Props props, Matrix parentModel, float opacity, int currentFrameKey) {
		
		this.currentFrameKey = currentFrameKey;
		
		// Hit area and screen origin used by the pointer handlers, refreshed every drawn frame.
		areaChecker.set(parentModel, getWidth(), getHeight());
		
		src.set(0,0,0,1);
		parentModel.multiplyMV(dst,src);
		
		widgetX = dst.x();
		widgetY = dst.y();
		
		gl.clip(parentModel, 0, 0, getWidth(), getHeight());
		
		float currentX;
		float x, y;
		
		Component child;
		
		
		currentX = 0;
		
		for(int i = 0 ; i < getChildrenNb() ; i++){
			
			child = getChildByNum(i);
			
			// Children are bottom-aligned and skipped when wholly outside the widget.
			x = PMath.round(swipeX + currentX);
			
			if(x > -child.getWidth() && x < getWidth()){
			
				y = getHeight()- child.getHeight();
				
				localTransform.setTranslate(x, y, 0);
				
				model.multiplyMM(parentModel, localTransform);
				
				// The lifted item is left out of the row and drawn afterwards, outside the clip.
				if( ! draggingElement || selected != i){
					child.draw(gl, props, model, opacity, currentFrameKey);
				}			
					
			}
			
			currentX += child.getWidth() + margin;
			
		}		
		
		gl.unclip();
		
		if(draggingElement && selected >= 0){
			
			child = getChildByNum(selected);
					
			// A bare translation that ignores parentModel, because draggedX and draggedY are
			// pointer coordinates.
			model.setTranslate(PMath.round(draggedX), PMath.round(draggedY), 0);
			
			child.draw(gl, props, model, opacity, currentFrameKey);
			
		}
		
		// Clipped only at the sides, so bubbles may reach far above or below the row.
		gl.clip(parentModel, 0, -100000, getWidth(), 1000000);
		
		
		for(int i = 0 ; i < infos.size() ; i++){
			
			Component info = (Component) infos.get(i);
			
			info.draw(gl, props, parentModel, opacity, currentFrameKey);
			
		}
		
		
		gl.unclip();
	
	}


	@Override
	public UIPointerHandler getPointerEventHandler() {

		return this;
		
	}
	
}
