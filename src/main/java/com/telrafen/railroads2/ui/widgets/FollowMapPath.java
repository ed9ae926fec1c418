/*
 * Sends one child repeatedly along the screen-space line between two railway switches named by the
 * "start" and "end" UUID props. doCompose takes the map and camera from props, projects both
 * switch positions and composes the child. compute, called each frame once the constructor
 * registers the widget, eases a point along that line and stores the offset as a translation,
 * which doDraw applies. If either switch is missing, the previous end points are kept; before the
 * first match these are zero vectors.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.Switch;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIComputer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

/**
 * 
 * Show an image (smoke) travelling from a map switch to another.
 *
 */

public class FollowMapPath extends Component implements UIComputer {
	
	private float length = 1.0f;
	private Vector pos = new Vector();
	private Vector dir = new Vector();
	private Vector start = new Vector();
	private Vector end = new Vector();
	private float time;
	private float speed;
	
	private Matrix model = new Matrix();
	private Matrix localTransform = new Matrix();
	
	private boolean currentlyActivated;
	
	/**
	 * The UI is used only for registration and is not kept.
	 */
	public FollowMapPath(UI ui) {
		
		ui.registerComputer(this);
		currentlyActivated = false;
	}
	
	@Override
	public void compute(int frameNo, float elapsedTime) {
		if (getBoolean("activate")) {
			time += elapsedTime;
			// Speed 500 and time 1,000,000 give 500 % 1 = 0, so the child is at the start. Time
			// 1,001,000 gives 0.5, so the child is at the midpoint.
			float osc = MathUtils.smoothstep(0.0f, 1.0f, ((speed * time) / 1000000.0f) % 1.0f);
			pos.interp(start, end, osc);
			
			pos.x(pos.x() - (getWidth() / 2.0f));
			// Shifting by half the width and the whole height lines the child up on the projected
			// point, using the size from the last compose.
			pos.y(pos.y() - (getHeight()));
			
			localTransform.setTranslate(pos);
			
			// Subtracting 1e8 removes speed*100 cycles, a whole number when speed is an integer,
			// so the motion stays continuous.
			if (time > 100000000.0f) time -= 100000000.0f;
		}
	}

	@Override
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		
		boolean localActivated = getBoolean("activate");
		// A toggle of the flag resets time, so the child starts again from the first switch.
		if (localActivated != currentlyActivated) {
			currentlyActivated = localActivated;
			time = 0.0f;
		}
		
		if (getBoolean("activate")) {
			String startUUID = getString("start");
			String endUUID = getString("end");
			speed = getFloat("speed");
			
			Map map = (Map) props.getObject("map");
			PerspectiveCamera camera = (PerspectiveCamera) props.getObject("camera");
			
			Switch startSwitch = map.getRailways().getSwitchByUUID(startUUID);
			Switch endSwitch = map.getRailways().getSwitchByUUID(endUUID);
			
			if ((startSwitch != null) && (endSwitch != null)) {
				// Both switch positions are projected through the camera on each compose, so the
				// path moves with the view.
				camera.worldToScreen(start, startSwitch.getPos());
				camera.worldToScreen(end, endSwitch.getPos());
				
				dir.substract(end, start);
				length = dir.length();
				// Two switches at the same screen point give length 0, which is replaced by 1.
				if (length <= 0.0f) length = 1.0f;
				dir.normalize();
			}
			
			// The child is composed and sized even when a switch lookup fails.
			getChild().compose(composer, props, availableWidth, availableHeight);
			setWidth(getChild().getWidth());
			setHeight(getChild().getHeight());
		}
	}

	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix modelMat, float opacity, int stateUid) {
		
		if (getBoolean("activate")) {
		// The parent matrix times the translation from compute places the child on the path.
		model.multiplyMM(modelMat, localTransform);		
		getChild().draw(drawer, props, model, opacity, stateUid);
		}
	}

}
