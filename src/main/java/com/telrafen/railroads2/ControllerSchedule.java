/*
 * Contract for a controller that edits a train Schedule from map clicks: enable and disable toggle
 * it, click adds waypoints from a camera ray, removeWaypoint drops the current one, drawOverlay
 * draws markers.
 */
package com.telrafen.railroads2;

import com.telrafen.railroads2.gamerender.railways.RenderMapOverlay;
import com.telrafen.railroads2.gamestate.trains.Schedule;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;

public interface ControllerSchedule {
	
	Schedule getSchedule();	
	
	boolean isEnabled();
	
	boolean shouldShowAllWaypoints();
	
	void enable();
	
	void disable();	
	
	void drawOverlay(RenderMapOverlay renderer, Camera camera);
	
	boolean click(PerspectiveCamera camera, float x, float y);	
	
	void removeWaypoint();
	
	boolean isValid();
}
