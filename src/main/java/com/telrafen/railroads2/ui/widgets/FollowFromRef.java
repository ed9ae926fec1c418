/*
 * Moves one child repeatedly along a straight screen path, from a component found by the "follow"
 * ref to the fixed point given by "endX" and "endY". doCompose refreshes the end points and speed
 * from props and composes the child. compute, registered in the constructor, advances the time and
 * turns it into a translation in localTransform, which doDraw applies. The path therefore uses the
 * positions and size from the latest compose.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIComputer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

/**
 * 
 * Show an image (smoke) starting from a reference component, then moving to an end point.
 *
 */

public class FollowFromRef extends Component implements UIComputer{
	
	private UI ui;
	private float length;
	private Vector pos;
	private Vector dir;
	private Vector start;
	private Vector end;
	private float time;
	private float speed;
	
	private Matrix model;
	private Matrix localTransform;
	
	private boolean currentlyActivated;
	
	public FollowFromRef(UI ui)
	{
		this.ui = ui;
		length = 1.0f;
		pos = new Vector();
		dir = new Vector();
		start = new Vector();
		end = new Vector();
		
		model=new Matrix();
		localTransform=new Matrix();
		
		ui.registerComputer(this);
	}

	@Override
	public void compute(int frameNo, float elapsedTime) {
		
		if (getBoolean("activate")) {
			time += elapsedTime;
			// The phase is speed times time over 1,000,000, wrapped to 0..1 and eased by
			// smoothstep, so each cycle restarts at the start point. For example, speed 1000 and
			// time 500000 give phase 0.5, which is the midpoint.
			float osc = MathUtils.smoothstep(0.0f, 1.0f, ((speed * time) / 1000000.0f) % 1.0f);
			pos.interp(start, end, osc);
			
			// Centered =)
	
			pos.x(pos.x() - (getWidth() / 2.0f));
			// Offsets the point by half the child's width in x and its full height in y, so the
			// path marks the middle of one horizontal edge of the child rather than its corner.
			pos.y(pos.y() - (getHeight()));
			
			localTransform.setTranslate(pos);
			
			// Wrapping keeps the float from growing without bound. With a whole-number speed, 1e8
			// of time is a whole number of cycles (speed 2 gives 200), so the phase does not jump.
			if (time > 100000000.0f) time -= 100000000.0f;
		}
	}


	@Override
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		
		
		// Restart the animation when activation changes

		boolean localActivated = getBoolean("activate");
		// Any change of the flag, on or off, restarts the animation at the start point.
		if (localActivated != currentlyActivated) {
			currentlyActivated = localActivated;
			time = 0.0f;
		}
		
		if (getBoolean("activate")) {
			this.speed  = getFloat("speed");
			String to = getString("follow");
			Component followed = ui.getComponentsByRef(to);
			float xpos = 0.0f, ypos = 0.0f;
			// If no component has that ref, the path starts at 0,0.
			if (followed != null) {
				xpos = followed.getRefPos().x();
				// The start uses the ref position's x, and its y plus half the followed
				// component's height.
				ypos = followed.getRefPos().y() + (followed.getHeight() / 2.0f);
			}
			
			float xpos2 = getFloat("endX");
			float ypos2 = getFloat("endY");
			
			start.set(xpos, ypos, 0.0f, 1.0f);
			end.set(xpos2, ypos2, 0.0f, 1.0f);
			dir.substract(end, start);
			length = dir.length();
			
			// Coincident end points give a zero length, which is replaced by 1.
			if (length <= 0.0f) length = 1.0f;
			
			dir.normalize();
			getChild().compose(composer, props, availableWidth, availableHeight);
			setWidth(getChild().getWidth());
			setHeight(getChild().getHeight());			
		}
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix modelMat, float opacity, int stateUid) {
		// Reads the flag again instead of using currentlyActivated, so drawing follows the current
		// prop value.
		if (getBoolean("activate")) {
			model.multiplyMM(modelMat, localTransform);		
			getChild().draw(drawer, props, model, opacity, stateUid);
		}
	}

}
