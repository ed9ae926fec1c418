/*
 * Scrolls a single child vertically, moving it with a damped spring simulation driven by pointer
 * drags. The pointer handlers record where a drag starts and where the pointer is now. compute
 * turns this into an acceleration toward the dragged position, adds friction and a pull back when
 * the content overshoots either end, and integrates speed and posY each tick until the motion
 * settles. doCompose sizes the viewport from its child, and doDraw clips to the viewport and
 * offsets the child by the rounded posY.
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

public class Viewport extends Component
	implements UIPointerHandler, UIComputer
{
	private AreaChecker areaChecker;
	
	/**
	 * Vertical offset of the child; compute pulls it back whenever it leaves the range from
	 * getHeight() - totalHeight to 0.
	 */
	private float posY;
	private boolean inited;
	private float startDragY;
	private float startPosY;
	private float dragY;
	private boolean dragging;
	private float totalHeight;
	/**
	 * Set once the simulation settles; compute does nothing until a pointer event or compose
	 * clears it.
	 */
	private boolean rested;
	private float speed;

	private int currentFrameKey;

	
	// Added just here to avoid local memory allocations in doDraw
	private Vector src;
	private Vector dst;
	private Matrix model;
	private Matrix localTransform;

	public Viewport(UI ui)
	{
		areaChecker = new AreaChecker();
		ui.registerComputer(this);

		src = new Vector();
		dst = new Vector();
		model = new Matrix();
		localTransform = new Matrix();
	}
	
	private void firstInit()
	{
		inited = true;

		speed = 0;
		posY = 0;
		rested = false;
	}

	@Override
	public void compute(int globalId, float deltaT)
	{
		if (rested)
			return;
		
		// Content shorter than the viewport cannot scroll, so it is pinned at the top.
		if (totalHeight < getHeight())
		{
			posY = 0;
			rested = true;
			speed = 0;
		}
		else
		{
			// While dragging, drag is how far posY sits from startPosY plus the pointer's travel.
			// For example, a pointer moving from 100 to 60 with posY still 0 gives drag 40 and a
			// negative acceleration, so the content follows the pointer.
			float drag = 0;
			
			if (dragging)
				drag = -(dragY - startDragY) + (posY - startPosY);
			
			float mass = 1;
			float g1 = -2.8e-10f;
			float g2 = -1.8e-10f;
			float g3 = -2.96e-05f;
			float h = getHeight();
			
			// drag acceleration
			float acc = (g1/mass * drag);

			// friction acceleration
			acc -= (dragging?2.96e-5f:5.92e-6f)*speed;

			// upper limit
			if (posY > 0)
			{
				// Past the top, the pull is proportional to the overshoot and has extra damping
				// g3.
				acc += (g2/mass * posY) + g3*speed;
			}
			else if (posY + totalHeight < getHeight())
			{
				// When the bottom edge is above the viewport's bottom, the overshoot posY +
				// totalHeight - h is negative, so the pull moves the content back the other way.
				acc += (g2/mass * (posY + totalHeight-h)) + g3*speed;
			}
			
			// Speed is updated first, and the new speed then moves posY.
			speed += acc * deltaT;
			posY += speed * deltaT;
			
			// The simulation stops only when both acceleration and speed are tiny, so content
			// still held by a spring force keeps moving.
			if (PMath.abs(acc) < 1.2935901e-10 && PMath.abs(speed) < 0.0000001f)
			{
				rested = true;
				speed = 0;
			}
		}
	}
	
	@Override
	public boolean pointerDown(UI ui, float x, float y)
	{
		// don't count holding clicks outside this zone
		if (areaChecker.check(x, y) == false)
			return false;

		// Only the start is recorded here; dragging becomes true on the first pointerMove.
		startDragY = y;
		startPosY = posY;

		return true;
	}
	
	@Override
	public boolean pointerMove(UI ui, float downX, float downY, float x, float y)
	{
		dragging = true;
		// The current pointer y; compute() takes the drag distance as dragY - startDragY.
		dragY = y;
		rested = false;
		
		return true;
	}
	
	@Override
	public void pointerUp(UI ui, float downX, float downY, float x, float y)
	{
		dragging = false;
		rested = false;
	}

	
	@Override
	public UIPointerHandler getPointerEventHandler()
	{
		return this;
	}
	
	@Override
	public boolean isActive(int frameKey)
	{
		return currentFrameKey == frameKey;
	}
	
	@Override
	public void doCompose(UIComposer composer, Props props, float windowWidth, float windowHeight)
	{
		float height = getFloat("height");

		float maxHeight = getFloat("maxHeight");
		// A maxHeight of 0 means no cap.
		if (maxHeight == 0)
			maxHeight = 1000000000.f;
		
		if (height > maxHeight)
			height = maxHeight;
		
		totalHeight = 0;
		getChild().compose(composer, props, windowWidth, windowHeight);

		if (totalHeight != getChild().getHeight())
			rested = false;
		
		totalHeight = getChild().getHeight();

		setWidth(getChild().getWidth());

		// With clip set, a short child shrinks the viewport to fit it.
		if (getBoolean("clip"))
		{
			if (totalHeight < height)
				setHeight(totalHeight);
			else
				setHeight(height);
		}
		else
		{
			setHeight(height);
		}
		
		// initialise the scrolling state on the first compose
		if (inited == false)
			firstInit();
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float opacity, int globalId)
	{
		currentFrameKey = globalId;			// to avoid event fake responses before a full rendering (cf isActive)

		areaChecker.set(transform, getWidth(), getHeight());
		
		src.set(0, 0, 0, 1);
		transform.multiplyMV(dst, src);

		Component child = getChild();
		
		drawer.clip(transform, 0, 0, getWidth()+1, getHeight()+1);

		// Rounding keeps the child at whole-unit offsets.
		localTransform.setTranslate(0, PMath.round(posY), 0);
		model.multiplyMM(transform, localTransform);

		child.draw(drawer, props, model, opacity, globalId);
		
		drawer.unclip();
	}
}
