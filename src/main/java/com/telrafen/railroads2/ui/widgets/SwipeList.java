/*
 * Vertical list that stacks its children with a margin and scrolls them by finger drags, using a
 * simple spring and friction model. Taps and swipes on a child become UI events carrying the
 * child's id. The pointer methods record drag state, and compute integrates posY from it until the
 * motion settles. doDraw places each child at posY plus its stacked offset. doDraw also stores the
 * widget's screen origin and hit box, which the pointer hit tests read.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.math.PMath;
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

public class SwipeList extends Component implements UIPointerHandler, UIComputer {

	private AreaChecker areaChecker;
	
	private float widgetX;
	private float widgetY;
	
	private boolean dragging;
	private boolean draggingY;
	private float startDragY;
	private float startPosY;
	private float dragY;
	
	private float posY;
	private float speed;
	private boolean rested;
	private boolean inited;
	private boolean canSwipeUp;
	private boolean canClick;
	private boolean canToggle;
	
	private String selectEvent;
	private String clickEvent;
	private String toggleEvent;
	
	private Matrix localTransform;
	
	private Matrix model;

	private Vector src;
	private Vector dst;

	private float margin;
	
	private float totalHeight;
	
	private int currentFrameKey;
	
	private int selected;
	
	public SwipeList(UI ui) {
		areaChecker = new AreaChecker();
		
		localTransform = new Matrix();
		model = new Matrix();
		
		ui.registerComputer(this);
		
		src = new Vector();
		dst = new Vector();
		
		selected = -1;		
	}

	private void firstInit() {
		inited = true;
		speed = 0;

		// A list taller than the view starts at its top; a shorter one is centred, e.g. 200 of
		// content in a 400 view starts at posY 100.
		if (totalHeight > getHeight()) {
			posY = 0;
		} else {
			posY = getHeight()/2 - totalHeight / 2;
		}
		
		rested = false;
		canSwipeUp = getBoolean("canSwipeUp");
		canClick = getBoolean("canClick");
		canToggle = getBoolean("canToggle");
	}
	
	@Override
	public void compute(int frameKey, float d) {
		if (rested) {
			return;
		}
		
		float desired;
		float friction;
		

		float springk = -0.00000000028f;

		if(dragging) {
			// Desired is how far the list has moved minus how far the finger has moved since
			// pointerDown, so the negative springk pulls posY toward startPosY plus the finger's
			// travel.
			desired = -(dragY - startDragY) + (posY - startPosY);
			friction = -0.0000296f;			
		} else {
			desired = 0;
			friction = -0.00000592f;
		}
		
		// pulls the list back when it is scrolled past its top or bottom edge
		float attraction = 0;
		
		if (posY > 0) {
			attraction += -0.00000000180f * posY - 0.0000296f * speed;
		}
		
		// When the content is shorter than the view, both pulls apply and cancel at posY = (view -
		// content) / 2, the centred start position.
		if (posY + totalHeight < getHeight()) {
			attraction += -0.00000000180f * (posY + totalHeight - getHeight()) - 0.0000296f * speed;
		}
		
		float acc = 
				   springk * desired + friction * speed + attraction;

		// Speed is updated before position, so the new speed moves the list within this same step.
		speed += acc * d;
		posY += speed * d;
		
		// Once settled, compute does nothing until a pointer move or release clears rested.
		if(PMath.abs(acc) < 0.00000000012935901 && PMath.abs(speed) < 0.0000001f) {
			rested = true;
			speed = 0;
		}
	}

	
	@Override
	public boolean isActive(int frameKey) {
		return currentFrameKey == frameKey;
	}



	@Override
	public boolean pointerDown(UI ui, float x, float y) {
		if (areaChecker.check(x, y)) {
			startDragY = y;
			startPosY = posY;
			selected = -1;
			
			float startY = 0;
			for (int i = 0; i < getChildrenNb(); i++) {
				Component child = getChildByNum(i);
				
				// Compares the press point, shifted back by the scroll offset, with each child's
				// band; a press in a margin gap or exactly on an edge selects nothing.
				if (startDragY - startPosY > widgetY + startY
						&& startDragY - startPosY < widgetY + child.getHeight() + startY) {
					selected = i;
					break;
				}
				
				startY += child.getHeight() + margin;
			}

			return true;
		}
		
		return false;
	}


	@Override
	public boolean pointerMove(UI ui, float startX, float startY,
			float curX, float curY) {
		
		// Past 60 units of vertical travel the gesture counts as a scroll, and toggleEvent is sent
		// on every such move while toggling is enabled.
		if (PMath.abs(curY - startY) > 60) {
			draggingY = true;

			if (canToggle) {
				ui.sendEvent(this, toggleEvent, null);
			}
		}
		
		// Moving left of the widget's left edge while not scrolling sends selectEvent for the
		// pressed child, unless that child sets isSelectable to false, and clears the drag flags.
		if (canSwipeUp && !draggingY && curX < widgetX && selected >= 0) {
			boolean selectable = true;
			
			if (getChildByNum(selected).exists("isSelectable")) {
				if (!getChildByNum(selected).getBoolean("isSelectable")) {
					selectable = false;
				}
			}
			
			if (selectable) {
				ui.sendEvent(this, selectEvent, getChildByNum(selected).getString("id"));
			}
			
			dragging = false;
			draggingY = false;
			rested = false;
			return false;
		}
		
		dragging = true;
		dragY = curY;
		rested = false;
		return true;
	}


	@Override
	public void pointerUp(UI ui, float startX, float startY, float x,
			float y) {
		
		if (draggingY) {
			dragging = false;
			draggingY = false;
			rested = false;
			selected = -1;
			return;
		}
		
		dragging = false;
		rested = false;
		
		if (!canClick && !canToggle) {
			return;
		}
		
		if (!areaChecker.check(x, y)) {
			return;
		}
		
		float totalY = posY + widgetY;

		selected = -1;
		float startY2 = 0;
		for (int i = 0; i < getChildrenNb(); i++) {
			Component child = getChildByNum(i);

			// Uses the same band test as pointerDown, with the release point and the current
			// scroll; clickEvent takes precedence when both click and toggle are enabled.
			if (y - totalY > startY2 && y - totalY < startY2 + child.getHeight()) {
				selected = i;
				
				if (canClick) {
					ui.sendEvent(this, clickEvent, child.getString("id"));
				} else if (canToggle) {
					ui.sendEvent(this, toggleEvent, child.getString("id"));
				}
				
				break;
			}
			
			startY2 += child.getHeight() + margin;
		}
		
	}

	

	@Override
	public void doCompose(UIComposer composer, Props props, float width,
			float height) {

		selectEvent = getString("onSelect");
		clickEvent = getString("onClick");
		toggleEvent = getString("onToggle");
		
		float mywidth = 0;
		float myheight = 0;

		float height2 = getFloat("height");
		totalHeight = 0;
		margin = (int) getFloat("margin");
		
		for (int i = 0; i < getChildrenNb(); i++) {
			Component child = getChildByNum(i);
			child.compose(composer, props, width, height);
			myheight += child.getHeight();
			if (mywidth < child.getWidth()) {
				mywidth = child.getWidth();
			}
			
		}

		// With no children, this leaves totalHeight at minus the margin.
		myheight += margin * (getChildrenNb() - 1);
		
		totalHeight = myheight;
		
		setWidth(mywidth);
		setHeight(height2);
		
		// Runs after the first layout, since the start position needs totalHeight and the view
		// height.
		if (!inited) {
			firstInit();
		}
	}

	@Override
	public void doDraw(UIDrawer drawer, Props localProps, Matrix transform, float d, int frameKey) {
		currentFrameKey = frameKey;
		areaChecker.set(transform, getWidth(), getHeight());
		
		src.set(0, 0, 0, 1);
		// The widget's screen origin, which the pointer hit tests use.
		transform.multiplyMV(dst, src);
		Vector testLoc = dst;
		
		widgetX = testLoc.x(); 
		widgetY = testLoc.y();
		
		drawer.clip(transform, 0, 0, getWidth(), getHeight());
		float starty = 0;

		for (int i = 0; i < getChildrenNb(); i++) {
			Component child = getChildByNum(i);
			
			localTransform.setTranslate(0, PMath.round(posY + starty), 0);
			model.multiplyMM(transform, localTransform);

			starty += child.getHeight() + margin;
			
			child.draw(drawer, localProps, model, d, frameKey);
		}

		drawer.unclip();
	}

	@Override
	public UIPointerHandler getPointerEventHandler() {
		return this;
	}

}
