/*
 * Scrolls one child vertically inside a clipped box. Compose sizes the box from the child and caps
 * its height by maxHeight. compute, called each frame after the constructor registers it, moves
 * posY with a damped spring and stops once motion settles. Pointer callbacks feed drag positions
 * into that spring. Draw shifts the child by posY and records the hit area that pointerDown
 * checks.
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

public class WrapViewport extends Component implements UIPointerHandler, UIComputer {

	private float posY;
	private boolean rested;
	private float speed;
	private float totalHeight;
	private float dragY;
	private float startDragY;
	private float startPosY;
	private boolean inited;
	private int currentFrameKey;
	private boolean dragging;
	private AreaChecker areaChecker;
	private Vector src;
	private Vector dst;
	private Matrix model;
	private Matrix localTransform;
	
	
	public WrapViewport(UI ui) {
		super();
		
		areaChecker = new AreaChecker();
		ui.registerComputer(this);
		
		src = new Vector();
		dst = new Vector();
		model = new Matrix();
		localTransform = new Matrix();
	}
	
	private void firstInit() {
		this.inited = true;
		
		this.speed = 0.0f;
		this.posY = 0;
		this.rested = false;
	}
	
	@Override
	public void compute(int currentFrameKey, float DT) {
		
		if (rested)
			return;
		
		// Content shorter than the box is not scrolled; it is pinned at the top.
		if (this.totalHeight < this.getHeight()) {
			this.posY = 0;
			rested = true;
			this.speed = 0.0f;
			return;
		}
		
		float x = 0;
			
		// x is the lag between finger travel and content travel since pointer down. Example:
		// finger 100 down and content not moved gives x = -100, a positive push, so posY follows
		// the finger.
		if (dragging)
			x = -(dragY - startDragY) + (posY - startPosY);
		
		
		float k1 = 0.0000059200f; 
		float k2 = 0.00000000028f;
		
		if (dragging)
			k1 = 0.000029600f;
		
		
		// spring toward the drag target, plus extra springs pulling back past the top and bottom edges
		float a = k2 * -x - (k1 * this.speed);
		// Extra springs act only past an edge. Example: totalHeight 1200, height 500 and posY -750
		// give a bottom gap of -50, which pushes posY back up toward -700.
		if (posY > 0) {
			a += -0.00000000018f * posY + (-0.000029600f * this.speed);
		}
		if (posY + this.totalHeight < this.getHeight()) {
			a += -0.00000000018f * (posY + this.totalHeight - this.getHeight()) + (-0.000029600f * this.speed);
		}
		
		speed += a * DT;
		posY += speed * DT;
		
		
		// Once resting, compute does nothing until a pointer move, a pointer up, or a compose with
		// a non-empty child wakes it.
		if (PMath.abs(a) < 0.00000000012936f && PMath.abs(speed) < 0.0000001f) {
			rested = true;
			speed = 0.0f;
		}
	}

	/**
	 * Takes pointer events only during the frame it was last drawn in.
	 */
	@Override
	public boolean isActive(int frameKey) {
		return currentFrameKey == frameKey;
	}

	@Override
	public boolean pointerDown(UI ui, float x, float y) {
		
		// The area comes from the latest draw, so hits follow where the box was last shown.
		if (areaChecker.check(x, y)) {
			startDragY = y;
			startPosY = posY;
			return true;
		}
		
		return false;
	}

	@Override
	public boolean pointerMove(UI ui, float downX, float downY, float x, float y) {
		dragging = true;
		this.dragY = y;
		this.rested = false;
		return true;
	}

	@Override
	public void pointerUp(UI ui, float downX, float downY, float x, float y) {
		dragging = false;
		this.rested = false;
	}

	@Override
	public void doCompose(UIComposer composer, Props props, float screenWidth, float screenHeight) {
		getChild().compose(composer, props, screenWidth, screenHeight);
		
		float scrollHeight = getChild().getHeight();
		float maxHeight = getFloat("maxHeight");
		// A maxHeight of 0 means no cap. Example: child 1200 with maxHeight 500 gives a 500 box
		// scrolling over 1200.
		if (maxHeight == 0)
			maxHeight = 999999999;
		if (scrollHeight > maxHeight)
			scrollHeight = maxHeight;
		
		this.totalHeight = 0.0f;
		
		// A non-empty child wakes the physics after every compose.
		if (0.0f != getChild().getHeight()) {
			
			this.rested = false;
		}
		
		this.totalHeight = getChild().getHeight();
		this.setWidth(getChild().getWidth());
		
		if (getBoolean("clip")) {
			if (this.totalHeight < scrollHeight)
				setHeight(this.totalHeight);
			else
				setHeight(scrollHeight);
		} else
			setHeight(scrollHeight);
		
		if (!inited)
			firstInit();
	}

	@Override
	public void doDraw(UIDrawer rendering, Props props, Matrix world, float parentAlpha, int currentFrameKey) {
		this.currentFrameKey = currentFrameKey;
		
		areaChecker.set(world, this.getWidth(), this.getHeight());
		
		src.set(0, 0, 0, 1);
		world.multiplyMV(dst, src);
		
		
		// One extra pixel on each side keeps the clip from cutting the last row and column.
		rendering.clip(world, 0, 0, this.getWidth() + 1, this.getHeight() + 1);
		
		// Only the drawn offset is rounded to whole pixels; posY itself stays fractional.
		localTransform.setTranslate(0, PMath.round(posY), 0);
		model.multiplyMM(world, localTransform);
		getChild().draw(rendering, props, model, parentAlpha, currentFrameKey);
		
		rendering.unclip();
	}

	@Override
	public UIPointerHandler getPointerEventHandler() {
		return this;
	}
}
