/*
 * Moves one child back and forth along a straight segment while the "activate" property is true,
 * restarting at the start point after each pass. doCompose reads the endpoints and speed and lays
 * out the child. compute, registered with the UI as a computer, advances time and writes the eased
 * position into localTransform. doDraw applies that transform on top of the parent matrix. When
 * activate changes in either direction, time is reset, so each activation begins at the start
 * point.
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

public class FollowPath extends Component implements UIComputer {
	
	private UI ui;
	private Matrix model;
	private Matrix localTransform;
	
	private float length;
	private Vector pos;
	private Vector dir;
	private Vector start;
	private Vector end;
	
	private float time;
	private float speed;
	private boolean currentlyActivated;
	
	
	public FollowPath(UI ui) {
		this.ui = ui;
		this.length = 1;
		this.pos = new Vector();
		this.dir = new Vector();
		this.start = new Vector();
		this.end = new Vector();
		this.model = new Matrix();
		this.localTransform = new Matrix();
		
		ui.registerComputer(this);

	}
	
	
	@Override
	public void compute(int key, float dt) {
		
		if(getBoolean("activate")) {
			
			time += dt;
			
			// Fraction of the path covered: time times speed divided by one million, wrapped into
			// [0,1), so the child jumps back to start after each pass; e.g. speed 500000 and time
			// 3 give 1.5 % 1 = 0.5, which smoothstep then eases.
			float mid = time * speed / 1000000.0f % 1.0f;
			mid = MathUtils.smoothstep(0, 1, mid);
			
			pos.interp(start, end, mid);
			// Shifts the point so the child's horizontal center and bottom edge sit on the path.
			pos.x(pos.x() - getWidth() / 2);
			pos.y(pos.y() - getHeight());
			
			localTransform.setTranslate(pos);
			
			// Keeps time bounded so the float does not grow without limit.
			if(time > 100000000) time = time - 100000000;
		}
		
	}

	
	@Override
	public void doCompose(UIComposer composer, Props props, float width, float height) {
		
		boolean activate = getBoolean("activate");
		
		// compute keeps adding to time, so resetting it here makes the motion start again from the
		// start point.
		if(activate != currentlyActivated) {
			
			currentlyActivated = activate;
			time = 0;
		}
		
		if(activate) {
			
			speed = getFloat("speed");
			
			float startX = getFloat("startX");
			float startY = getFloat("startY");
			
			float endX = getFloat("endX");
			float endY = getFloat("endY");
			
			start.set(startX, startY, 0, 1);
			end.set(endX, endY, 0, 1);

			dir.substract(end, start);
			length = dir.length();
			// A zero-length path (start equals end) falls back to length 1.
			if(length <= 0) length = 1;
			dir.normalize();
			
			// The child is composed only while active, so the width and height below keep their
			// last values when inactive.
			getChild().compose(composer, props, width, height);
			
			setWidth(getChild().getWidth());
			setHeight(getChild().getHeight());
		}
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix matrix, float dt, int key) {
		
		
		if(getBoolean("activate")) {
			
			model.multiplyMM(matrix, localTransform);
			getChild().draw(drawer, props, model, dt, key);
		}
	}

}
