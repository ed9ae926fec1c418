/*
 * Base node of a UI tree: each component holds ordered children, a Props bag, a size and an
 * optional controller. Per frame, compose lets the controller adjust the incoming props,
 * recomputes this component's own props, then lets the subclass lay out. draw then stamps the
 * frame key, optionally records the on-screen origin, and hands off to the subclass. Pointer
 * presses go depth-first to the last child first.
 */
package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIPointerHandler;

public abstract class Component {

	private ArrayObject children = new ArrayObject();
	private ComponentController controller;
	private float width;
	private float height;
	private Props props = new Props();
	private Component parent;
	/**
	 * When on, each draw maps refOrigin, the local origin (0,0,0,1), through the model matrix into
	 * refPos. getRefPos therefore returns the origin's position from the latest draw.
	 */
	private boolean refTracking = false;
	private Vector refOrigin = new Vector(0,0,0,1);
	private Vector refPos = new Vector();
	
	private int drawnFrameKey;
	
	public Component() {
		
	}

	public static void start() {
		
	}
	
	public static void stop() {
		
	}
	
	public void addController(ComponentController controller) {
		this.controller = controller;
	}
	
	/**
	 * Returns the handler that accepted the press, or null. The first child returning non-null
	 * wins, and this component is then not asked at all.
	 */
	public UIPointerHandler pointerDown(UI ui, int pointer, float x, float y, UIPointerHandler handler) {
		
		// offer the event to the children from last to first
		for (int i=getChildrenNb()-1 ; i>=0 ; i--) {
			
			UIPointerHandler handled = getChildByNum(i).pointerDown(ui, pointer, x, y, handler);
			
			if (handled != null) {
				
				return handled;
			}
		}
		
		// A handler equal to the passed one is skipped, and the handler must also report itself
		// active for this pointer and accept the press.
		if (getPointerEventHandler() != null && getPointerEventHandler() != handler) {
			
			if (getPointerEventHandler().isActive(pointer)) {
				
				if (getPointerEventHandler().pointerDown(ui, x, y)) {
					
					return getPointerEventHandler();
				}
			}
		}
		
		return null;
	}
	
	public void setString(String key, String value) {
		props.setString(key, value);
	}
	
	public String getString(String key) {
		return props.getString(key);
	}
	
	public void setFloat(String key, float value) {
		props.setFloat(key, value);
	}
	
	public float getFloat(String key) {
		return props.getFloat(key);
	}
	
	public boolean getBoolean(String key) {
		return props.getBoolean(key);
	}
	
	public void setBoolean(String key, boolean value) {
		props.setBoolean(key, value);
	}
	
	public boolean exists(String name) {
		return props.exists(name);
	}
	
	public void setGeneric(UI ui, Component controller, String name, String value) {
		
		props.setGeneric(ui, controller, name, value);
	}
	
	public void setWidth(float width) {
		this.width = width;
	}
	
	public void setHeight(float height) {
		this.height = height;
	}
	
	public float getWidth() {
		return this.width;
	}
	
	public float getHeight() {
		return this.height;
	}

	protected abstract void doCompose(UIComposer composer, Props props, float scrwidth, float scrheight);
	protected abstract void doDraw(UIDrawer drawer, Props props, Matrix model, float lastW, int drawnFrameKey);
	
	public void clearChildren() {
		children.clear();
	}
	
	public void add(Component comp) {
		comp.setParent(this);
		children.add(comp);
	}
	
	public void insertChildAt(int index, Component comp) {
		comp.setParent(this);
		children.insertAt(index, comp);
	}
	
	public void remove(Component comp) {
		comp.setParent(null);
		children.remove(comp);
	}
	
	public void setParent(Component parent) {
		this.parent = parent;
	}
	
	public Component getParent() {
		return this.parent;
	}
	
	/**
	 * The default returns null, so a component takes presses only if a subclass overrides this.
	 */
	public UIPointerHandler getPointerEventHandler() {
		return null;
	}
	
	public int getChildrenNb() {
		return children.size();
	}
	
	public Component getChild() {
		if (children.size() > 0) {
			return (Component)children.get(0);
		}
		return null;
	}
	
	public Component getChildByNum(int num) {
		return (Component)children.get(num);
	}

	public void setRefTracking() {
		refTracking = true;
	}
	
	public Vector getRefPos() {
		return refPos;
	}
	
	/**
	 * The controller runs first so that its changes to the incoming props are visible when
	 * this.props recomputes its formulas. doCompose receives the incoming props, not this.props.
	 */
	public void compose(UIComposer composer, Props props, float scrwidth, float scrheight) {
		
		if (controller != null) {
			controller.doControl(this, props);
		}

		this.props.update(props, scrwidth, scrheight);
		
		doCompose(composer, props, scrwidth, scrheight);
	}
	
	public int getDrawnFrameKey() {
		return drawnFrameKey;
	}
	
	/**
	 * The frame key is stored before doDraw, so getDrawnFrameKey already reports this frame while
	 * the subclass draws. depth reaches doDraw as its lastW argument.
	 */
	public void draw(UIDrawer drawer, Props props, Matrix model, float depth, int frameKey) {
		
		drawnFrameKey = frameKey;
		
		if (refTracking) {
			model.multiplyMV(refPos, refOrigin);
		}
		
		doDraw(drawer, props, model, depth, frameKey);
	}
}
