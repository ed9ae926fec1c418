/*
 * Sends one child repeatedly along the screen-space line between two power towers found in the
 * map's power grid by the "start" and "end" UUID props. doCompose projects both tower positions
 * with the camera from props and composes the child. compute, registered by the constructor and
 * called each frame, eases a point along the line and stores it in localTransform, which doDraw
 * applies to the child. When either tower is missing, the last projected end points stay in use.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerTower;
import com.telrafen.railroads2.gamestate.map.Map;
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
 * Compose/Draw a child component between two power tower.
 * Power tower are defined by UUID from props data keys.
 *
 */

public class FollowMapPathPowerLine extends Component implements UIComputer {
	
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
	
	public FollowMapPathPowerLine(UI ui) {
		
		ui.registerComputer(this);
		// Starts inactive, so an active flag on the first compose counts as a change and resets
		// time.
		currentlyActivated = false;
	}
	
	@Override
	public void compute(int frameNo, float elapsedTime) {
		if (getBoolean("activate")) {
			time += elapsedTime;
			// Speed 10 and time 75,000 give phase 0.75, which smoothstep eases to 0.84375.
			float osc = MathUtils.smoothstep(0.0f, 1.0f, ((speed * time) / 1000000.0f) % 1.0f);
			pos.interp(start, end, osc);
			
			pos.x(pos.x() - (getWidth() / 2.0f));
			// Uses the width and height from the previous compose to anchor the child at half its
			// width and its full height from the point.
			pos.y(pos.y() - (getHeight()));
			
			localTransform.setTranslate(pos);
			
			// Bounds time; an integer speed makes the 1e8 removed a whole number of cycles.
			if (time > 100000000.0f) time -= 100000000.0f;
		}
	}

	@Override
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		
		
		boolean localActivated = getBoolean("activate");
		if (localActivated != currentlyActivated) {
			currentlyActivated = localActivated;
			// Each switch of the flag restarts the trip from the first tower.
			time = 0.0f;
		}
		
		if (getBoolean("activate")) {
			
			Map map = (Map) props.getObject("map");
			PerspectiveCamera camera = (PerspectiveCamera) props.getObject("camera");
			
			String startUUID = getString("start");
			String endUUID = getString("end");
			
			PowerTower startTower = map.getPowerGrid().getPowerTowerByUUID(startUUID);
			PowerTower endTower = map.getPowerGrid().getPowerTowerByUUID(endUUID);
			
			
			speed = getFloat("speed");
			
			if ((startTower != null) && (endTower != null)) {
				// Tower positions are reprojected on every compose, so the line follows camera
				// moves.
				camera.worldToScreen(start, startTower.getPos());
				camera.worldToScreen(end, endTower.getPos());													
				
				dir.substract(end, start);
				length = dir.length();
				// Towers at the same screen point give length 0, which is replaced by 1.
				if (length <= 0.0f) length = 1.0f;
				dir.normalize();
			}
			
			// The child is composed and sized whether or not both towers were found.
			getChild().compose(composer, props, availableWidth, availableHeight);
			setWidth(getChild().getWidth());
			setHeight(getChild().getHeight());
		}
	}

	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix modelMat, float opacity, int stateUid) {
		
		if (getBoolean("activate")) {
			// The parent matrix times the path translation positions the child on the line.
			model.multiplyMM(modelMat, localTransform);		
			getChild().draw(drawer, props, model, opacity, stateUid);
		}
	}

}
