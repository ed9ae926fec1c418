/*
 * Sends one child repeatedly along the screen-space line between two train stations looked up
 * directly by the "start" and "end" UUID props. doCompose reads the map and camera from props,
 * projects both station positions, refreshes speed and composes the child. compute, called each
 * frame after the constructor registers the widget, eases a point between the projected ends and
 * writes it into localTransform. doDraw multiplies that into the parent's matrix. If either
 * station is missing, the old end points are kept.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.buildings.BuildingStation;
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
 * Show an image (smoke) travelling from a map train station to another.
 * 
 *
 */

public class FollowMapPath3 extends Component implements UIComputer {
	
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
	
	public FollowMapPath3(UI ui) {
		
		ui.registerComputer(this);
		currentlyActivated = false;
	}
	
	@Override
	public void compute(int frameNo, float elapsedTime) {
		if (getBoolean("activate")) {
			time += elapsedTime;
			// Smoothstep slows the child near both stations. Speed 100 and time 2,500 give phase
			// 0.25, which eases to 0.15625.
			float osc = MathUtils.smoothstep(0.0f, 1.0f, ((speed * time) / 1000000.0f) % 1.0f);
			pos.interp(start, end, osc);
			
			pos.x(pos.x() - (getWidth() / 2.0f));
			// Offsets the point by half the width and the full height from the last compose,
			// anchoring the child on it.
			pos.y(pos.y() - (getHeight()));
			
			localTransform.setTranslate(pos);
			
			// Time is pulled back once it passes 1e8, which for an integer speed drops only whole
			// cycles.
			if (time > 100000000.0f) time -= 100000000.0f;
		}
	}

	@Override
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		
		
		boolean localActivated = getBoolean("activate");
		// Changing the flag resets the trip to the start station.
		if (localActivated != currentlyActivated) {
			currentlyActivated = localActivated;
			time = 0.0f;
		}
		
		if (getBoolean("activate")) {
			
			Map map = (Map) props.getObject("map");
			PerspectiveCamera camera = (PerspectiveCamera) props.getObject("camera");
			
			String startUUID = getString("start");
			String endUUID = getString("end");
			
			// Both lookups run on every compose, so a station no longer found by UUID stops
			// updating the path.
			BuildingStation startStation = map.getBuildings().getStationByUUID(startUUID);
			BuildingStation endStation = map.getBuildings().getStationByUUID(endUUID);

			speed = getFloat("speed");
			
			if ((startStation != null) && (endStation != null)) {
				camera.worldToScreen(start, startStation.getPosition());
				camera.worldToScreen(end, endStation.getPosition());													
				
				dir.substract(end, start);
				length = dir.length();
				// Stations projecting to the same point give length 0, which is replaced by 1.
				if (length <= 0.0f) length = 1.0f;
				dir.normalize();
			}
			
			// The child is composed regardless of the lookups, so width and height follow the
			// child.
			getChild().compose(composer, props, availableWidth, availableHeight);
			setWidth(getChild().getWidth());
			setHeight(getChild().getHeight());
		}
	}

	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix modelMat, float opacity, int stateUid) {
		
		if (getBoolean("activate")) {
		// Draws only while the flag is on, using the translation from the latest compute.
		model.multiplyMM(modelMat, localTransform);		
		getChild().draw(drawer, props, model, opacity, stateUid);
		}
	}

}
