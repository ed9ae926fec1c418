/*
 * Lays out its child components side by side in a horizontally scrollable strip and turns pointer
 * gestures into scrolling, selection, and click or toggle events. doCompose measures the children
 * into totalWidth and positions the optional info components. doDraw captures the widget's screen
 * origin and draws the children clipped and shifted by swipeX. compute animates swipeX with a
 * damped spring toward the finger, or back inside the edges. The three pointer methods share the
 * drag fields and the selected index, and hit-test children against the origin captured by the
 * most recent doDraw.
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

public class SwipeListHorizontal extends Component implements UIPointerHandler, UIComputer
{
	private AreaChecker areaChecker = new AreaChecker();
	
	private String selectEvent;
	private String clickEvent;
	private String toggleEvent;
	
	/**
	 * Frame key from the last doDraw; isActive is true only for that key.
	 */
	private int currentFrameKey;
	
	private boolean canSwipeUp;
	private boolean canClick;
	private boolean canToggle;
	/**
	 * Pointer x and swipeX at the press; compute springs the strip toward startPosX plus the
	 * finger's travel since then.
	 */
	private float startDragX;
	private float startPosX;
	private float dragX;
	/**
	 * Set once the pointer has moved more than 60 units horizontally from the press; pointerUp
	 * then treats the gesture as a scroll, not a tap.
	 */
	private boolean draggingX;
	private boolean dragging;
	private int selected;
	private boolean inited;
	private float speed;
	/**
	 * Offset of the first child from the widget's left edge, integrated by compute.
	 */
	private float swipeX;
	private float margin;
	private float sideMargin;
	private float totalWidth;
	/**
	 * While true, compute does nothing; compose and the pointer methods clear it whenever the
	 * strip may need to move.
	 */
	private boolean rested;
	/**
	 * Screen position of the widget's origin, taken from the model matrix in doDraw.
	 */
	private float widgetX;
	private float widgetY;
	
	private Vector src;
	private Vector dst;
	
	private ArrayObject infos;
	
	private float currentWidth;
	private float currentTotalWidth;
	
	/**
	 * Screen-space rectangle of the child last tapped in pointerUp, exposed through the getters.
	 */
	private float selectedX;
	private float selectedY;
	private float selectedWidth;
	private float selectedHeight;
	
	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();
	
	public SwipeListHorizontal(UI ui)
	{
		ui.registerComputer(this);
		
		src = new Vector();
		dst = new Vector();
		
		selected = -1;
		
		infos = new ArrayObject();
	}
	
	public void clearInfos()
	{
		infos.clear();
	}
	
	public Component getInfo(int num)
	{
		return (Component) infos.get(num);
	}
	
	public void addInfo(Component info)
	{
		infos.add(info);
	}
	
	/**
	 * Picks the starting scroll position once totalWidth and the width are known. With width 400
	 * and sideMargin 20, a strip of 300 is centred at 50. A strip of 390 is first centred at 5,
	 * then moved to 20 because 390+40 exceeds 400. With showLast and a strip of 1000, swipeX
	 * starts at -980, and the right-edge pull in compute draws it back until the strip ends near
	 * 380.
	 */
	private void firstInit()
	{
		inited = true;
		speed = 0.0f;
		if(totalWidth > getWidth())
			swipeX = 0.0f;
		else
			swipeX = getWidth()/2.0f - totalWidth/2.0f;
		
		rested = false;
		
		canSwipeUp = getBoolean("canSwipeUp");
		canClick = getBoolean("canClick");
		canToggle = getBoolean("canToggle");
		
		if(totalWidth+sideMargin*2 > getWidth())
			swipeX = sideMargin;
		
		if(getBoolean("showLast"))
		{
			if(totalWidth+sideMargin*2 > getWidth())
				swipeX = -totalWidth + sideMargin;
		}
	}
	
	// Damped spring scrolling, pulled back when swiped past either edge
	@Override
	public void compute(int frameKey, float deltaTime)
	{
		if(!rested)
		{
			float dx = 0.0f;
			if(dragging)
			{
				// dx is the gap between the strip and where the finger has carried it. For
				// example, a finger moved 100 to the right while the strip is still at startPosX
				// gives dx -100, which produces a rightward push.
				dx = -(dragX - startDragX) + (swipeX - startPosX);
			}
			
			// Damping is five times stronger while dragging, so the strip tracks the finger more
			// tightly than it coasts.
			float slow = 0.0000059199998f;
			if(dragging)
				slow = 0.0000296f;
			
			float ax = 0.0f - slow*speed + dx* -0.00000000028f;
			
			// Past the left edge, the strip is pulled toward swipeX equal to sideMargin, with
			// extra damping.
			if(swipeX > 0)
				ax += (swipeX-sideMargin) * -0.00000000018f - 0.0000296f*speed;
					
			// When the strip's right end is inside the widget, it is pulled until that end sits
			// sideMargin short of the right edge.
			if(swipeX + totalWidth < getWidth())
				ax += ((swipeX+totalWidth) - getWidth() + sideMargin) * -0.00000000018f - 0.0000296f*speed;
			
			speed += deltaTime*ax;
			swipeX += deltaTime*speed; 
		
			// Both the acceleration and the speed must be tiny before the strip counts as settled;
			// zeroing the speed stops residual drift.
			if(PMath.abs(ax) < 0.000000000129359f && PMath.abs(speed) < 0.0000001f)
			{
				rested = true;
				speed = 0.0f;
			}
		}
	}
	
	@Override
	public boolean isActive(int frameKey)
	{
		return (currentFrameKey == frameKey);
	}
	
	public float getSelectedX()
	{
		return selectedX;
	}
	
	public float getSelectedY()
	{
		return selectedY;
	}
	
	public float getSelectedWidth()
	{
		return selectedWidth;
	}
	
	public float getSelectedHeight()
	{
		return selectedHeight;
	}
	
	@Override
	public boolean pointerDown(UI ui, float x, float y)
	{
		if(areaChecker.check(x, y))
		{
			float xx = x;
			startDragX = xx;
			startPosX = swipeX;
			
			selected = -1;
			float s = 0.0f;
			// Children span widgetX+s to widgetX+s+width in strip space, where s sums the earlier
			// widths and margins; a press on a gap leaves selected at -1.
			for(int i=0; i<getChildrenNb(); ++i)
			{
				Component w = getChildByNum(i);
				if(xx - startPosX > widgetX+s && xx - startPosX < widgetX+s+w.getWidth())
				{
					selected = i;
					break;
				}
				s += w.getWidth() + margin;
			}
			
			return true;
		}
		
		return false;
	}
	
	public void hideInfoBubbles()
	{
		for(int i=0; i< infos.size(); ++i)
			((Component) infos.get(i)).setBoolean("enable", false);
	}
	
	@Override
	public boolean pointerMove(UI ui, float downX, float downY, float x, float y)
	{
		// Once this is set, the gesture stays a scroll until release.
		if(PMath.abs(x - downX) > 60.0f)
		{
			draggingX = true;
		}
		
		// check if we're swiping up
		if(canSwipeUp)
		{
			// Moving to a y less than widgetY with a child selected fires the select event for
			// that child; a child without an enable property counts as enabled.
			if(y < widgetY)
			if(selected >= 0)
			{
				boolean active = true;
				
				if(getChildByNum(selected).exists("enable"))
					if(!getChildByNum(selected).getBoolean("enable"))
						active = false;
				
				if(active)
				{
					ui.sendEvent(this, selectEvent, getChildByNum(selected).getString("id"));
					hideInfoBubbles();
					ui.playSound("select");
				}
				
				dragging = false;
				draggingX = false;
				rested = false;
				
				return false;
			}
		}
		
		dragging = true;
		dragX = x;
		rested = false;
		return true;
	}

	@Override
	public void pointerUp(UI ui, float downX, float downY, float x, float y)
	{
		// A horizontal scroll ends without a click or toggle, and it clears the selection.
		if(draggingX)
		{
			dragging = false;
			draggingX = false;
			rested = false;
			
			selected = -1;
			return;
		}
		
		dragging = false;
		rested = false;
		
		if(!canClick && !canToggle)
		{
			return;
		}
		
		if(!areaChecker.check(x, y))
			return;
		
		float xx = x;
		float s = 0.0f;
		
		// The hit test uses the current swipeX, which may differ from startPosX if the strip is
		// still moving.
		float savedPos = swipeX;
		
		selected = -1;
		for(int i=0; i<getChildrenNb(); ++i)
		{
			Component w = getChildByNum(i);
			if(xx - savedPos > widgetX+s && xx - savedPos < widgetX+s+w.getWidth())
			{
				selected = i;
				// Screen x is the widget origin plus the strip offset plus the child's offset
				// within the strip.
				selectedX = widgetX+savedPos+s;
				selectedY = widgetY;
				selectedWidth = w.getWidth();
				selectedHeight = w.getHeight();
				
				// Clicking takes precedence; toggling runs only when canClick is false.
				if(canClick)
					ui.sendEvent(this, clickEvent, w.getString("id"));
				else
				if(canToggle)
				{
					// Info indexes mirror child indexes, so a non-empty infos needs an entry for
					// every child. Tapping an open info closes it; tapping a closed one hides the
					// others and opens it, and the sound plays only on opening.
					if(infos.size() > 0)
					{
						Component info = (Component) infos.get(selected);
						
						boolean enabled = info.getBoolean("enable");
						
						hideInfoBubbles();
						
						info.setBoolean("enable", !enabled);
						if(!enabled)
							ui.playSound("pop");
					}
				}
				return;
			}
			s += w.getWidth() + margin;
		}
	}

	@Override
	public void doCompose(UIComposer composer, Props props, float virtualWidth, float virtualHeight)
	{
		selectEvent = getString("onSelect");
		clickEvent = getString("onClick");
		toggleEvent = getString("onToggle");
		
		float width = getFloat("width");
		
		sideMargin = getFloat("sideMargin");
		
		totalWidth = 0.0f;
		
		// The margin is truncated to a whole number.
		margin = (int) getFloat("margin");
		
		float maxHeight = 0.0f;
		
		for(int i=0; i<getChildrenNb(); ++i)
		{
			Component w = getChildByNum(i);
			w.compose(composer, props, virtualWidth, virtualHeight);
			totalWidth += w.getWidth();
			if(maxHeight < w.getHeight())
				maxHeight = w.getHeight();
		}
		// Gaps fall only between children; with no children, totalWidth ends at -margin.
		totalWidth += margin*(getChildrenNb()-1);
		
		setWidth(width);
		setHeight(maxHeight);
		
		// Each info is centred horizontally on the child with the same index, at this compose's
		// scroll offset, so infos must not outnumber children.
		float s = 0.0f;
		for(int i=0; i<infos.size(); ++i)
		{
			Component w = getChildByNum(i);
			Component info = (Component) infos.get(i);
			info.setFloat("x", PMath.round(swipeX + s + w.getWidth()/2.0f));
			info.setFloat("y", 0.0f);
			info.compose(composer, props, virtualWidth, virtualHeight);
			s += w.getWidth() + margin;
		}
		
		// A new width reruns firstInit and resets the scroll position; a new content width only
		// restarts the spring.
		if(getWidth() != currentWidth)
		{
			inited = false;
			currentWidth = getWidth();
		}

		if(totalWidth != currentTotalWidth)
		{
			currentTotalWidth = totalWidth;
			rested = false;
		}
		
		if(!inited)
		{
			firstInit();
		}
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix model, float explorationRatio, int frameKey)
	{
		this.currentFrameKey = frameKey;
		
		areaChecker.set(model, getWidth(), getHeight());
		
		// Maps the local origin through model to get the screen position used by pointer hit
		// tests.
		src.set(0.0f, 0.0f, 0.0f, 1.0f);
		model.multiplyMV(dst, src);
		widgetX = dst.x();
		widgetY = dst.y();

		drawer.clip(model, 0.0f, 0.0f, getWidth(), getHeight());
		
		float s = 0.0f;
		float y = 0.0f;
		for(int i=0; i<getChildrenNb(); ++i)
		{
			Component w = getChildByNum(i);
			// Each child's y is the strip height minus its own height, so children of different
			// heights share the edge at y equal to the height.
			y = getHeight() - w.getHeight();
			localTransform.setTranslate(PMath.round(swipeX+s), y, 0.0f);
			this.model.multiplyMM(model, localTransform);
			s += w.getWidth() + margin;
			w.draw(drawer, props, this.model, explorationRatio, frameKey);
		}
		drawer.unclip();
		
		// Infos are drawn after unclip with the widget's own model, so they can extend outside the
		// strip.
		for(int i=0; i<infos.size(); ++i)
		{
			((Component) infos.get(i)).draw(drawer, props, model, explorationRatio, frameKey);
		}
	}

	@Override
	public UIPointerHandler getPointerEventHandler()
	{
		return this;
	}
}
