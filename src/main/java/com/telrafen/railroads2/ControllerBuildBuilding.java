/*
 * Lets the player drag a building preview over the terrain, turn it with a handle, and check
 * whether it can be built there. pointerDown either reveals the preview or picks its rotation
 * handle or body. pointerMove then either moves the center through placeBuilder or computes a
 * pending turn dAngle. It rebuilds model, runs validateBuilder, publishes the result under
 * "buildingValid" and picks a resource building to link. pointerUp folds dAngle into angle. The
 * vectors pos, dir and temp1 to temp3 are scratch space overwritten by most calls.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.TemplateBuildableBuilding;
import com.telrafen.railroads2.gamestate.buildings.TemplateStation;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.intersection.SphereIntersection;
import com.telrafen.railroads2.uiengine.core.Props;

public class ControllerBuildBuilding {
	
	private Map map;
	private PerspectiveCamera camera;
	private Props store;
	
	/**
	 * Up axis that validateFlatness compares terrain normals against.
	 */
	private Vector refUp = new Vector(0f,1f,0f,0f);
	
	private Vector pos, dir;
	
	private Matrix model;
	
	private Vector center;
	
	
	private boolean enabled, showBuilder, dragging, rotating;
	private Matrix translation, rotation;
	private Vector rotationHandlePos;
	
	private Vector temp1, temp2, temp3;
	
	private String selectedStation;
	
	private TemplateBuildableBuilding template;
	private Building targetBuilding;
	

	/**
	 * angle is the committed turn about y in degrees; dAngle is the extra turn during a rotate
	 * drag, added to angle only in pointerUp.
	 */
	private float angle, dAngle;
	

	private boolean valid;
	
	
	public ControllerBuildBuilding(Map map, PerspectiveCamera camera, Props store) {
		
		this.map = map;
		this.camera = camera;
		this.store = store;
		
		pos = new Vector();
		dir = new Vector();
		
		model = new Matrix();
		
		center = new Vector();
		
		
		
		enabled = false;
		showBuilder = false;
		dragging = false;
		
		translation = new Matrix();
		rotation = new Matrix();
		rotationHandlePos = new Vector();
		
		temp1 = new Vector();
		temp2 = new Vector();
		temp3 = new Vector();
	}
	
	
	
	public void setSelectedStation(String btype) {
		selectedStation = btype;
		
		
		// May be null when the name has no buildable template; validateBuilder then fails and
		// pointerMove links nothing.
		template = map.getBuildings().getBuildableBuilding(selectedStation);
		
	}
	
	
	public String getSelectedStation() {
		return selectedStation;
	}
	
	
	
	public TemplateStation getTemplateStation() {
		if (selectedStation != null) {
			return map.getBuildings().getTemplateStation(selectedStation);
		} else {
			return null;
		}
	}
	
	
	public Building getTargetBuilding() {
		return targetBuilding;
	}
	
	
	public boolean isValid() {
		return valid;
	}
	
	
	public void enable() {
		enabled = true;
		showBuilder = false;
	}
	
	
	public void disable() {
		enabled = false;
		showBuilder = false;
	}
	
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public boolean isShowingBuilder() {
		return showBuilder;
	}
	
	
	public Matrix getModel() {
		return model;
	}
	
	/**
	 * Returns center, the builder position, not the scratch vector pos.
	 */
	public Vector getPos() {
		return center;
	}
	
	
	public Vector getRotationHandlePos() {
		return rotationHandlePos;
	}
	
	public float getAngle() {
		return angle;
	}
	
	
	public boolean pickRotationHandle(Vector origin, Vector direction) {
		// The handle counts as picked when the ray meets a radius-5 sphere around it at a distance
		// below 10000.
		return SphereIntersection.ray(origin, direction, rotationHandlePos, 5.0f)<10000f;
	}
	
	
	public boolean pickBuilder(Vector origin, Vector direction) {
		return SphereIntersection.ray(origin, direction, center, 6.0f)<10000f;
	}
	
	
	public void placeBuilder(float x, float y) {
		
		camera.screenToWorld(pos, dir, x, y);
		
		float d = map.getLandscape().getTerrain().rayIntersection(pos, dir);
		
		if (d >= 0f) {
			dir.multiply(d);
			pos.add(dir);
		} else {
			// no terrain hit: project onto the plane y = 4
			d = -(pos.y()-4f)/dir.y();
			
			// d is the ray parameter where y reaches 4; for example pos.y 104 and dir.y -0.5 give
			// d 200.
			dir.multiply(d);
			pos.add(dir);
			pos.y(4f);
		}
		
		center.set(pos);
		
		translation.setTranslate(pos);
		
		// Puts the handle 20 units along the rotated -x direction; with no turn and center
		// (10,4,0) it lands at (-10,4,0).
		dir.set(-1f,0f,0f,0f);
		rotation.multiplyMV(rotationHandlePos, dir);
		rotationHandlePos.multiply(20f);
		rotationHandlePos.add(pos);
	}
	
	
	public boolean validateBounds() {
		// Keeps the 8-unit footprint and a 1-unit margin inside a map centered on the origin; with
		// width 200, center.x must stay at or below 91.
		if (center.x()+8f > map.getWidth()/2-1) {return false;}
		if (center.x()-8f < -map.getWidth()/2+1) {return false;}
		
		if (center.z()+8f > map.getHeight()/2-1) {return false;}
		if (center.z()-8f < -map.getHeight()/2+1) {return false;}
		
		return true;
	}
	
	
	public boolean validateMapHoles(Map m, float bx, float bz) {
		// Tests about twelve points, 30 degrees apart, on the 8-unit rim.
		for (float a=0f; a<6.2831855f; a+=0.5235988f) {
			float qx = PMath.cos(a)*8f+bx;
			float qz = PMath.sin(a)*8f+bz;
			
			if (m.getLandscape().isHole(qx, qz)) {
				return false;
			}
		}
		
		return true;
	}
	
	
	public boolean validateFlatness(float bx, float bz) {
		// Rings at radii 0.5 to 7.5; any bedrock normal tilted more than about 5 degrees from up
		// fails.
		for (float d=0.5f; d<8f; d+=1f) {
			for (float a=0f; a<6.2831855f; a+=0.5235988f) {
				float qx = PMath.cos(a)*d+bx;
				float qz = PMath.sin(a)*d+bz;
				
				Vector normal = map.getLandscape().getTerrain().getBedRockGrid().getNormal(qx, qz);
				
				// 0.996 = 5 degrees
				if (Vector.dot(normal, refUp) < 0.996f) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	
	public boolean validateBuilder() {
		
		// Checks run in this order and stop at the first failure: money, bounds, template,
		// overlaps with buildings, power grid and railways, holes, flatness.
		TemplateBuildableBuilding b = map.getBuildings().getBuildableBuilding(selectedStation);
		
		if (b != null) {
			if (map.getEconomy().getPlayer().getMoney() < b.getPrice()) {return false;}
		}
		
		if (!validateBounds()) {return false;}
		
		// A selected station with no buildable template cannot be placed.
		if (b == null) {return false;}
		// Maps the template's center offset (its y used as z, w 1) through model, so model must
		// already hold the current pose, as pointerMove ensures.
		temp1.set(b.getCenterX(), 0f, b.getCenterY(), 1f);
		model.multiplyMV(temp2, temp1);
		
		if (map.getBuildings().circleIntersection(temp2.x(), temp2.z(), b.getRadius())) {return false;}
		
		if (map.getPowerGrid().circleIntersection(temp2.x(), temp2.z(), b.getRadius())) {return false;}
		
		if (map.getRailways().circleIntersection(temp2, b.getRadius())) {return false;}
		
		if (!validateMapHoles(map, temp2.x(), temp2.z())) {return false;}
		
		if (!validateFlatness(temp2.x(), temp2.z())) {return false;}
		
		return true;
	}
	
	
	public boolean isDragging() {
		return dragging;
	}
	
	
	public boolean pointerDown(float x, float y) {
		rotating = false;
		// The first press only reveals the preview under the pointer. Later presses must hit the
		// handle or the body, and the handle is tested first, so it wins where the two overlap.
		if (showBuilder) {
			
			camera.screenToWorld(pos, dir, x, y);
			
			// pick angle handle
			if (pickRotationHandle(pos, dir)) {
				dragging = true;
				rotating = true;
				return true;
			}
			
			// pick builder
			if (pickBuilder(pos, dir)) {
				dragging = true;
				return true;
			}
			
			return false;
		} else {
			showBuilder = true;
			dragging = true;
			pointerMove(x, y, x, y);
			return true;
		}
	}
	
	
	public void pointerMove(float px, float py, float x, float y) {
		if (!dragging) {return;}
		
		float d;
		
		if (rotating) {
			camera.screenToWorld(pos, dir, x, y);
			
			// project on the terrain
			d = map.getLandscape().getTerrain().rayIntersection(pos, dir);
			if (d >= 0f) {
				dir.multiply(d);
				pos.add(dir);
			} else {
				// no terrain hit: project onto the plane at the builder's height
				d = -(pos.y()-getPos().y())/dir.y();
				dir.multiply(d);
				pos.add(dir);
			}
			
			// While rotating, the handle follows the pointer's point on the terrain.
			rotationHandlePos.set(pos);
			
			
			// temp1 points from the center to the pointer and temp2 along the committed handle
			// direction. Their signed angle about y, in radians turned to degrees and negated,
			// gives dAngle.
			temp1.substract(pos, getPos());
			temp1.normalize();
			
			// get the global -x dir
			
			temp3.set(-1f,0f,0f,0f);
			
			rotation.setRotate(angle, 0f, 1f, 0f);
			
			rotation.multiplyMV(temp2, temp3);
			temp2.normalize();
			
			temp3.set(0f,1f,0f,0f);
			
			
			dAngle = -Vector.orientedAngle(temp1, temp2, temp3)
					*180f/3.1415927f;
			
			
			// The preview shows angle+dAngle, while angle stays unchanged until release.
			rotation.setRotate(angle+dAngle, 0f, 1f, 0f);
					
			dir.set(-1f,0f,0f,0f);
			
			
		} else {
			placeBuilder(x, y);
			
		}
		
		// Rotates about the origin first, then moves to the center.
		model.multiplyMM(translation, rotation);
		
		valid = validateBuilder();
		
		store.setBoolean("buildingValid", valid);
		
		// Template is null until setSelectedStation is called, or when there is no buildable template.
		if (template != null && template.canLink()) {
			// Links only to a resource building within 40 units of the center.
			targetBuilding = map.getBuildings().getClosestResourceBuilding(center, 40f);
		} else {
			targetBuilding = null;
		}
		
	}
	
	
	public void pointerUp() {
		
		// On release, commits the turn and snaps the handle back to 20 units along the new
		// direction, since it followed the pointer during the drag.
		if (rotating) {
			angle += dAngle;
			
			rotation.setRotate(angle, 0f, 1f, 0f);
			
			dir.set(-1f,0f,0f,0f);
			
			rotation.multiplyMV(rotationHandlePos, dir);
			rotationHandlePos.multiply(20f);
			rotationHandlePos.add(getPos());
		}
		
		dragging = false;
		rotating = false;
	}
	
	
}
