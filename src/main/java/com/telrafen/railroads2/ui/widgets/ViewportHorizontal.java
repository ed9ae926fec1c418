/*
 * Scrolls a single child horizontally with the same spring-and-friction simulation as the vertical
 * viewport. Unlike that viewport, it centres content narrower than itself instead of pinning it.
 * It exposes the transform from its last draw, which TrainEditor uses to test drops against the
 * visible area. scrollToEnd animates toward the content's end by feeding the simulation a
 * synthetic drag. compute marks the state for reinitialisation on the next compose whenever the
 * widget was not drawn in the latest frame.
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

/*
 * Horizontally scrolling viewport with spring-based motion.
 */
public class ViewportHorizontal extends Component
	implements UIPointerHandler, UIComputer
{
	private AreaChecker areaChecker;
	
	/**
	 * Horizontal offset of the child; firstInit sets 0 for wide content and the centring offset
	 * for narrow content.
	 */
	private float posX;
	private boolean inited;
	private float startDragX;
	private float startPosX;
	private float dragX;
	private boolean dragging;
	private float totalWidth;
	private boolean rested;
	private float speed;

	private int currentFrameKey;

	
	// Added just here to avoid local memory allocations in doDraw
	private Vector src;
	private Vector dst;
	private Matrix model;
	private Matrix localTransform;
	/**
	 * Copy of the transform from the latest doDraw, handed out by getTransform.
	 */
	private Matrix transform;

	public ViewportHorizontal(UI ui)
	{
		areaChecker = new AreaChecker();
		ui.registerComputer(this);

		src = new Vector();
		dst = new Vector();
		model = new Matrix();
		localTransform = new Matrix();
		transform = new Matrix();
	}
	
	private void firstInit()
	{
		inited = true;

		speed = 0;
		if (totalWidth > getWidth())
			posX = 0;
		else
			posX = getWidth()/2 - totalWidth/2;
		rested = false;

		dragging = false;
		startPosX = 0;
		startDragX = 0;
	}

	@Override
	public void compute(int globalId, float deltaT)
	{
		// currentFrameKey matches only when doDraw ran for this globalId, so a viewport that was
		// not drawn is reset on its next compose.
		if (currentFrameKey != globalId)
		{
			// will need the first reshape call to reset
			inited = false;
		}
		
		if (rested)
			return;
		
		float drag = 0;
		
		if (dragging)
			drag = -(dragX - startDragX) + (posX - startPosX);
		
		float mass = 1;
		float g1 = -2.8e-10f;
		float g2 = -1.8e-10f;
		float g3 = -2.96e-05f;
		float w = getWidth();
		
		// drag acceleration
		float acc = (g1/mass * drag);

		// friction acceleration
		acc -= (dragging?2.96e-5f:5.92e-6f)*speed;

		// upper limit
		if (posX > 0)
		{
			acc += (g2/mass * posX) + g3*speed;
		}
		// lower limit
		if (posX + totalWidth < getWidth())
		{
			// Both bounds can apply at once. For content narrower than the viewport the two pulls
			// balance at the centre: with w 300 and totalWidth 100, posX + (posX - 200) = 0 gives
			// posX 100, the same offset firstInit picks.
			acc += (g2/mass * (posX + totalWidth-w)) + g3*speed;
		}

		speed += acc * deltaT;
		posX += speed * deltaT;
		
		if (PMath.abs(acc) < 1.2935901e-10 && PMath.abs(speed) < 0.0000001f)
		{
			rested = true;
			speed = 0;
		}
	}
	
	@Override
	public boolean pointerDown(UI ui, float x, float y)
	{
		// don't count holding clicks outside this zone
		if (areaChecker.check(x, y) == false)
			return false;

		startDragX = x;
		startPosX = posX;
		// dragX is cleared here; dragging stays false until pointerMove.
		dragX = 0;

		return true;
	}
	
	@Override
	public boolean pointerMove(UI ui, float downX, float downY, float x, float y)
	{
		dragging = true;
		dragX = x;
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

		getChild().compose(composer, props, windowWidth, windowHeight);
		
		float width;
		
		// With maxWidth, the width is the smaller of the cap and the child's width; otherwise the
		// fixed width property is used.
		if (exists("maxWidth"))
		{
			width = getFloat("maxWidth");
			if (getChild().getWidth() <= width)
				width = getChild().getWidth();
		}
		else
			width = getFloat("width");
		
		// Only a real change in content width wakes the simulation.
		if (totalWidth != getChild().getWidth())
		{
			totalWidth = getChild().getWidth();
			rested = false;
		}
		
		float height = getChild().getHeight();

		setWidth(width);
		setHeight(height);
		
		// initialise the scrolling state on the first compose
		if (inited == false)
			firstInit();
	}
	
	public Matrix getTransform()
	{
		return transform;
	}

	public void scrollToEnd()
	{
		// This fakes a drag starting at 0, so the target becomes posX + dragX. For wide content
		// the target is getWidth() - totalWidth: totalWidth 500 in a 300-wide viewport with posX
		// -50 gives dragX -150 and a target of -200. Otherwise the target is the centred offset.
		// dragging stays set until the next pointerUp, so the pull holds until then.
		dragging = true;
		startPosX = posX;
		startDragX = 0;
		if (totalWidth > getWidth())
			dragX = -(posX + (totalWidth - getWidth()));
		else
			dragX = -(posX - (getWidth()/2 - totalWidth/2));
		rested = false;
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix ltransform, float opacity, int globalId)
	{
		// The transform is copied first, so getTransform reflects this frame before the child
		// draws and sets its drop area.
		transform.copy(ltransform);
		
		currentFrameKey = globalId;			// to avoid event fake responses before a full rendering (cf isActive)

		areaChecker.set(ltransform, getWidth(), getHeight());
		
		src.set(0, 0, 0, 1);
		ltransform.multiplyMV(dst, src);

		Component child = getChild();
		
		drawer.clip(ltransform, 0, 0, getWidth(), getHeight());

		localTransform.setTranslate(PMath.round(posX), 0, 0);
		model.multiplyMM(ltransform, localTransform);

		child.draw(drawer, props, model, opacity, globalId);
		
		drawer.unclip();
	}
}
