/*
 * Keeps an orbit camera around a look-at point on the map and turns drag, pinch and rotate
 * gestures into changes of that point, its distance and its heading. Each gesture writes a pending
 * delta (dLook*, dDistance, dDirection), and the matching pointerUp, endZoom or endRotate call
 * folds that delta into the base value. update() builds the camera's position, view and projection
 * from base plus delta, so it must run after any change for the camera to show it. compute() steps
 * a spring toward a goTo target and writes it into the look-at point. save and load persist the
 * base values in a "camera" JSON object.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.ui.widgets.SpringPosition;

public class ControllerCamera {
	
	/**
	 * Camera controller with a virtual look at target position. This position 
	 * is moved by drag and drop actions. The controller is also responsible to 
	 * switch in and out of map mode.
	 */
	
	private final float mapModeDistance = 250.0f;
	
	/**
	 * Zoom can only reach this bound after setAllowMapMode(true); otherwise zoom caps at
	 * mapModeDistance.
	 */
	private final float maxDistance = 1450.0f;
	
	private Map map;
		
	private PerspectiveCamera camera;
			
	/**
	 * Scratch ray origin from screenToWorld; update reuses tempDir for the offset from the look-at
	 * point to the eye.
	 */
	private Vector tempPos;	
	
	private Vector tempDir;
	
	private Vector lookTo;
	
	private Matrix tempMatrix;	
	
	private Vector tempEnd;
	
	/**
	 * Eye position written by update; load replaces this object, so a reference taken earlier from
	 * getPosition stops tracking it.
	 */
	private Vector position;
	
	/**
	 * World point under the pointer at pointerDown; each pointerMove measures the drag from it.
	 */
	private Vector startPos;
	
	private float width;
	
	private float height;
	
	private float lookX;
	
	private float lookY;
	
	private float lookZ;
	
	private float dLookX;
	
	private float dLookY;
	
	private float dLookZ;
	
	/**
	 * Heading in degrees around the Y axis; rotate converts its radian input into dDirection.
	 */
	private float direction;
	
	private float dDirection;
	
	private float distance;
	
	private float dDistance;
	
	/**
	 * Unrotated eye offset (0,1,1), so at heading 0 the eye sits 45 degrees above the look-at
	 * point, toward +Z.
	 */
	private Vector initDir;
		
	/**
	 * Snapshot taken at pointerDown so that drag rays do not shift while update moves the live
	 * camera.
	 */
	private PerspectiveCamera dragCamera;
	
	/**
	 * Height of the last terrain hit; a ray that misses the terrain is intersected with the plane
	 * at this height instead.
	 */
	private float previousY;
			
	private float minDistance;
	
	private boolean gotoPosition;
	
	private SpringPosition spring;
	
	// used to search for and focus on an object
	
	public void goTo(Vector target) {
		// The spring starts from lookTo as last computed by update, so the move continues from
		// what is on screen.
		gotoPosition = true;
		spring.setValue(getLookTo().x(), getLookTo().y(), getLookTo().z());
		spring.setTarget(target.x(), target.y(), target.z());
		dLookX = 0.0f;
		dLookY = 0.0f;
		dLookZ = 0.0f;
	}
	
	public float getMinDistance() {
		return minDistance;
	}
		
	public ControllerCamera(Map map) {
		this.spring = new SpringPosition();
		
		// Phones may zoom in closer, to 40 instead of 80.
		if (ConfigManager.getScreenMode() == ConfigManager.CONFIG_SCREEN_PHONE)
			this.minDistance = 40.0f;
		else
			this.minDistance = 80.0f;
		
		this.map = map;
		
		this.camera = new PerspectiveCamera();
		
		this.tempPos = new Vector();
		this.tempDir = new Vector();
		
		this.lookTo = new Vector();
		
		this.tempMatrix = new Matrix();
		
		this.tempEnd = new Vector();
		
		this.position = new Vector();
		
		this.startPos = new Vector();
		
		this.lookX = 0.0f;
		this.lookY = 0.0f;
		this.lookZ = 0.0f;
		
		this.dLookX = 0.0f;
		this.dLookY = 0.0f;
		this.dLookZ = 0.0f;
		
		this.direction = 0.0f;
		
		// 1300 is above mapModeDistance, so a new controller starts in map mode.
		this.distance = 1300.0f;
		
		this.initDir = new Vector(0.0f, 1.0f, 1.0f, 1.0f);
				
		this.dragCamera = new PerspectiveCamera();
	}
	
	/**
	 * Only committed values are stored; deltas of an unfinished gesture are lost.
	 */
	public void save(PJson data) {
		PJson ccamera = new PJson();
		
		ccamera.putVector("position", position); 
		
		ccamera.putFloat("lookX", lookX);
		ccamera.putFloat("lookY", lookY);
		ccamera.putFloat("lookZ", lookZ);
		ccamera.putFloat("direction", direction);
		ccamera.putFloat("distance", distance);		
		data.putObject("camera", ccamera);
	}
	
	public void load(PJson data) {
		PJson ccamera = data.getObject("camera");
		
		if (ccamera != null) {					
			position = ccamera.getVector("position");
			if (position == null)
				position = new Vector();
			
			lookX = ccamera.getFloat("lookX");
			lookY = ccamera.getFloat("lookY");
			lookZ = ccamera.getFloat("lookZ");
			direction = ccamera.getFloat("direction");			
			distance = ccamera.getFloat("distance");
			
			// Only the lower bound is applied to a loaded distance.
			if (distance < minDistance)
				distance = minDistance;
			
			update();
		}	
	}
	
	public boolean isMapMode() {
		// Counts the zoom in progress, so map mode switches mid-pinch: distance 200 plus dDistance
		// 60 gives 260 > 250.
		return distance + dDistance > mapModeDistance;
	}
	
	public void setScreen(float width, float height) {
		this.width = width;
		this.height = height;
	}
	
	public boolean pointerDown(float x, float y) {
		// A drag cancels a running goTo.
		gotoPosition = false;
		dragCamera.copy(camera);		
		camera.screenToWorld(tempPos, tempDir, x, y);
		
		// A negative length means no terrain hit; without a map, -1 forces the plane fallback.
		float length = map != null ? map.getLandscape().getTerrain().rayIntersection(tempPos, tempDir) : -1.0f;				
		
		if (length >= 0.0f) {
			tempDir.multiply(length);
			startPos.add(tempPos, tempDir);
					
			previousY = startPos.y();
		} else { // try to intersect with ocean
			// Ray/plane intersection at y = previousY: origin y 100, plane 0, direction y -0.5
			// gives l = 200 and a point at height 0.
			float oceanLevel = previousY;
			float segmentLenght = tempDir.y();			
			float distanceToOcean = tempPos.y() - oceanLevel;
			float l = -distanceToOcean / segmentLenght;
			
			tempDir.multiply(l);
			startPos.add(tempPos, tempDir);
		}
		
		return true;
	}
	
	public void pointerMove(float oldX, float oldY, float x, float y) {
		// Unprojects with dragCamera so the same pixel keeps mapping to the same ray during the
		// drag.
		dragCamera.screenToWorld(tempPos, tempDir, x, y);
		
		float length = map != null ? map.getLandscape().getTerrain().rayIntersection(tempPos, tempDir) : -1.0f;				
		
		if (length >= 0.0f) {		
			tempDir.multiply(length);
			tempEnd.add(tempPos, tempDir);
			
			previousY = tempEnd.y();
		} else { // try to intersect with ocean
			float oceanLevel = previousY;
			float segmentLenght = tempDir.y();			
			float distanceToOcean = tempPos.y() - oceanLevel;
			float l = -distanceToOcean / segmentLenght;
			
			tempDir.multiply(l);
			tempEnd.add(tempPos, tempDir);
		}		
		
		// Delta is start minus current, so the look-at moves opposite to the pointer and the
		// grabbed ground stays under it: start x 10, current x 4 gives dLookX 6.
		dLookX = startPos.x() - tempEnd.x();
		dLookY = startPos.y() - tempEnd.y();
		dLookZ = startPos.z() - tempEnd.z();	
		
		// Keeps the look-at height within 0 to 40.
		if (lookY + dLookY < 0.0f) 
			dLookY = -lookY;
				
		if (lookY + dLookY > 40.0f)
			dLookY = 40.0f - lookY;
		
		if (map != null) {
			// Keeps the look-at point inside the map, centred on the origin: width 1000, lookX 480
			// and dLookX 50 clamp to dLookX 20.
			if (lookX + dLookX > map.getWidth() / 2) 
				dLookX = map.getWidth() / 2 - lookX;
			
			if (lookX + dLookX < -map.getWidth() / 2) 
				dLookX = -map.getWidth() / 2 - lookX;
			
			if (lookZ + dLookZ > map.getHeight() / 2) 
				dLookZ = map.getHeight() / 2 - lookZ;
			
			if (lookZ + dLookZ < -map.getHeight() / 2) 
				dLookZ = -map.getHeight() / 2 - lookZ;
		}
	}
	
	public void pointerUp() {
		lookX += dLookX;
		dLookX = 0.0f;
		
		lookY += dLookY;
		dLookY = 0.0f;
		
		lookZ += dLookZ;
		dLookZ = 0.0f;
	}
	
	private boolean allowMapMode;
	
	public void setAllowMapMode(boolean allow) {
		allowMapMode = allow;	
	}
	
	public void zoom(float factor) {			
		float maxDistance;
		if (allowMapMode)	
			maxDistance = this.maxDistance;
		else 
			maxDistance = mapModeDistance;
		
		// Factor is relative to the committed distance, not cumulative: distance 400 and factor 2
		// give dDistance -200.
		dDistance = distance / factor - distance;
		
		// With map mode disallowed, any zoom call from distance 1300 pulls it down to 250.
		if (distance + dDistance > maxDistance)
			dDistance = maxDistance - distance;
		
		if (distance + dDistance < minDistance) 
			dDistance = minDistance - distance;		
	}	
	
	public void endZoom() {
		distance += dDistance;
		dDistance = 0.0f;
	}
	
	public void rotate(float r) {
		// Replaces rather than adds, so r must be the total angle since the gesture began.
		dDirection = r * 180.0f / 3.1415927f;
	}
	
	public void endRotate() {
		direction += dDirection;
		dDirection = 0.0f;
	}
	
	public void lookAt(float x, float y, float z) {
		// Sets the look-at point outright and drops goTo and drag offsets; ControllerCameraFollow
		// calls this each frame.
		gotoPosition = false;
		
		lookX = x;
		dLookX = 0.0f;
		lookY = y;
		dLookY = 0.0f;
		lookZ = z;
		dLookZ = 0.0f;
	}
	
	/**
	 * No clamping here, unlike zoom and load.
	 */
	public void setDistance(float distance) {
		this.distance = distance;
		dDistance = 0.0f;
	}	
	
	public void setDirection(float direction) {
		this.direction = direction;
		dDirection = 0.0f;
	}
	
	public float getDirection() {
		return direction + dDirection;
	}
	
	public void update() {
		lookTo.set(lookX + dLookX, lookY + dLookY, lookZ + dLookZ, 1.0f);
		
		tempMatrix.setIdentity();
		// Rotates initDir around Y by the total heading, then scales the unit result to the total
		// distance.
		tempMatrix.setRotate(direction + dDirection, 0.0f, 1.0f, 0.0f);
		tempMatrix.multiplyMV(tempDir, initDir);
		tempDir.normalize();
		tempDir.multiply(distance + dDistance);
		
		position.add(lookTo, tempDir);
		
		camera.setTranslation(position.x(), position.y(), position.z());
		
		camera.lookAt(lookX + dLookX, lookY + dLookY, lookZ + dLookZ);
		
		float cosHalfFov = PMath.cos(0.5236f / 2.0f);		
		float fovy = 30.0f;
		// Near and far planes scale with eye height, near from 70 below it and far from 20 above.
		float nearPlane = (position.y() - 70.0f) * cosHalfFov / PMath.cos(0.5236f);		
		float farPlane = (position.y() + 20.0f) * cosHalfFov / PMath.cos(0.5236f * 2.0f);		
		
		// An eye below 70, e.g. at height 50, gives a negative near plane, so it is floored at
		// 0.1.
		if (nearPlane < 0.1f)
			nearPlane = 0.1f;		
		
		camera.setViewport(width, height);
		camera.setProjectionPerspective(fovy, width, height, nearPlane, farPlane);
		camera.update();
	}
	
	/**
	 * Returns the live vector that update writes into.
	 */
	public Vector getPosition() {
		return position;
	}
	
	public Vector getLookTo() {
		return lookTo;
	}
	
	public PerspectiveCamera getCamera() {
		return camera;
	}
	
	public void compute(float dt) {
		// Only moves the look-at values; update must follow for the camera to change.
		if (gotoPosition) {
			
			spring.compute(dt);
			
			lookX = spring.getX();
			lookY = spring.getY();
			lookZ = spring.getZ();
			dLookY = 0.0f;
			dLookY = 0.0f;
			dLookZ = 0.0f;
		}
	}
}
