/*
 * Draws lettered markers over the edited train's schedule waypoints while the overlay's "activate"
 * flag is on, and updates the UI store's multi-route warning values. doCompose hides every pooled
 * marker, then fills markers in order for each waypoint that projects near the screen, saving each
 * one's screen position in a parallel list of translations. doDraw then draws every pooled marker,
 * multiplying the incoming transform by that marker's saved translation. Both passes read
 * "editTrain" and "camera" from the props.
 */
package com.telrafen.railroads2.ui.overlays;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.trains.Schedule;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.gamestate.trains.Waypoint;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class ScheduleOverlay extends Component {
	
	/**
	 * Size of the fixed marker pool built in the constructor; once this many on-screen waypoints
	 * have markers, the remaining waypoints get none.
	 */
	private static final int MAX_WAYPOINT_NB = 50;
	
	private UI ui;
	
	/**
	 * Holds one translation Matrix per marker, in the same order as the children, so index i here
	 * always belongs to child i.
	 */
	private ArrayObject localTransforms;
	
	/**
	 * Scratch vectors and matrix reused on every pass rather than allocated per marker.
	 */
	private Vector pos;
	private Vector res;
	private Matrix model;
	
	public ScheduleOverlay(UI ui, UIFactory factory) {
		this.ui = ui;
		
		this.localTransforms = new ArrayObject();
		
		for (int i=0; i<MAX_WAYPOINT_NB; i++) {
			BuilderComponent c0 = new BuilderComponent();
			c0.load(ui, factory, "ui/components/ScheduleWaypoint.xml");
			add(c0);
			localTransforms.add(new Matrix());
		}
		
		this.pos = new Vector();
		this.res = new Vector();
		this.model = new Matrix();
	}
		
	@Override
	public void doCompose(UIComposer composer, Props props, float width, float height) {
		Train train = (Train)props.getObject("editTrain");
		Schedule schedule = train.getSchedule();

		if (getBoolean("activate")) {
			if (schedule != null) {
				
				PerspectiveCamera camera = (PerspectiveCamera)props.getObject("camera");
				
				// Every marker is hidden and composed first, so a marker left over from a frame
				// that had more on-screen waypoints does not stay visible.
				for (int i=0; i<MAX_WAYPOINT_NB; i++) {
					Component marker = getChildByNum(i);
					marker.setBoolean("visible", false);
					marker.compose(composer, props, width, height);
				}
				
				int markerNb = 0;
				// markerNb only advances for waypoints that pass the screen test, so visible
				// markers stay packed at the front of the pool whatever waypoints are skipped.
				for (int i=0; i<schedule.getWaypointsNb() && markerNb < MAX_WAYPOINT_NB; i++) {
					Waypoint wp = schedule.getWaypoint(i);
					boolean isValid = wp.isValid();
					boolean isCurrent = (schedule.getCurrentWaypoint() == wp);
					
					pos.set(wp.getPosition());
					camera.worldToScreen(res, pos);
					
					float screenX = PMath.round(res.x());
					float screenY = PMath.round(res.y());
					
					float border = ui.rdpToPx(50);
					float bottomBorder = ui.rdpToPx(100);
					
					// The visible area is padded by 50 rdp left and right and 100 rdp above and
					// below, so markers near an edge still show.
					if (screenX < -border || screenX >= ui.getWidth()+border ||
							screenY < -bottomBorder || screenY >= ui.getHeight()+bottomBorder) {
						continue; // offscreen, do not display
					}
					
					Component marker = getChildByNum(markerNb);
					marker.setBoolean("visible", true);
					
					marker.setString("name", "marker1");
					marker.setString("waypointId", wp.getUUID());
					
					// The label is a capital letter from the waypoint's position in the schedule:
					// number 0 gives 'A' (65) and number 2 gives 'C'.
					marker.setString("text", Character.toString( (char)(65 + schedule.getWaypointNum(wp)) ));
					
					// The current waypoint is drawn at full scale with a larger font; every other
					// waypoint is drawn at 0.7 scale.
					if (isCurrent) {
						marker.setFloat("scale", 1.0f);
						marker.setString("font", "bold.h2");	
					} else {
						marker.setFloat("scale", 0.7f);
						marker.setString("font", "bold.h3");	
					}

					marker.compose(composer, props, width, height);
					
					// save the transform
					Matrix tr = (Matrix)localTransforms.get(markerNb);
					tr.setTranslate(screenX, screenY, 0);
					
					markerNb ++;
				}
				
				// check if there is a path selection problem
				// to trigger or hide the warning
				
				Waypoint currentWp = schedule.getPreviousWaypoint(schedule.getCurrentWaypoint());
				
				// The warning is shown only for a valid schedule whose previous waypoint, counted
				// back from the current one, has more than one route.
				if (schedule.isValid() && currentWp != null && currentWp.getRoutesNb() > 1) {
					ui.getStore().setBoolean("showMultiRouteWarning", true);
					ui.getStore().setString("pathsNb", ""+currentWp.getRoutesNb());
					
					// The path runs from the waypoint before the current one to the current one;
					// if the current one is first, the start wraps to the last waypoint, so with
					// four waypoints and current 'A' the path is 'D' to 'A'.
					int pathStart = schedule.getWaypointNum(schedule.getCurrentWaypoint()) - 1;
					if (pathStart < 0) {
						pathStart = schedule.getWaypointsNb()-1;
					}
					
					ui.getStore().setString("pathStart", Character.toString((char)(65+pathStart) ));
					ui.getStore().setString("pathEnd", Character.toString((char)(65+schedule.getWaypointNum(schedule.getCurrentWaypoint())) ));
					
				} else {
					ui.getStore().setBoolean("showMultiRouteWarning", false);
				}
				
				schedule.getCurrentWaypoint();
			}
		}
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float opacity, int layerFrom) {
		Train train = (Train)props.getObject("editTrain");
		Schedule schedule = train.getSchedule();

		if (getBoolean("activate") && schedule != null) {
		
			// All pool slots are drawn, not just those filled this frame; hidden markers rely on
			// the "visible" flag set during compose.
			for (int i=0; i<MAX_WAYPOINT_NB; i++) {
				Component marker = getChildByNum(i);
				
				model.multiplyMM(transform, (Matrix)localTransforms.get(i));
													
				marker.draw(drawer, props, model, opacity, layerFrom);
			}
		}
	}	
}
