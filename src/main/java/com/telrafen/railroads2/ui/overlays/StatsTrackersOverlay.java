/*
 * Draws floating tracker popups above points on the map from the economy's stats trackers, except
 * in map mode. doCompose only stores the composer and the available size. doDraw, which relies on
 * those stored values, loops over the trackers, skips expired or off-screen ones, and for each
 * remaining one fills, composes and draws the single shared tracker view. The tracker's age
 * fraction raises the popup and drives its fade.
 */
package com.telrafen.railroads2.ui.overlays;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.economy.StatsTracker;
import com.telrafen.railroads2.gamestate.economy.StatsTrackers;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class StatsTrackersOverlay extends Component {
		
	private UI ui;
	
	private Vector pos;
	private Vector res;
	private Matrix model;
	private Matrix localTransform;
	
	/**
	 * One view serves every tracker; it is refilled and recomposed before each draw, so its
	 * contents always belong to the tracker being drawn.
	 */
	private BuilderComponent moneyTrackerView;
	
	/**
	 * Captured in doCompose so doDraw can compose the shared view; doDraw needs doCompose to have
	 * run first.
	 */
	private UIComposer composer;
	private float screenWidth;
	private float screenHeight;
	
	public StatsTrackersOverlay(UI ui, UIFactory factory) {
		this.ui = ui;
		this.pos = new Vector();
		this.res = new Vector();
		this.model = new Matrix();
		this.localTransform = new Matrix();
		
		moneyTrackerView = new BuilderComponent();
		moneyTrackerView.load(ui, factory, "ui/components/StatsTracker.xml");
	}
		
	@Override
	public void doCompose(UIComposer composer, Props props, float width, float height) {
		this.composer = composer;
		this.screenWidth = width;
		this.screenHeight = height;
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float opacity, int layerFrom) {
		if (props.getBoolean("mapMode")) {
			return;
		}
		
		Map map = (Map)props.getObject("map");
		
		StatsTrackers trackers = map.getEconomy().getStatsTrackers();
		
		PerspectiveCamera camera = (PerspectiveCamera)props.getObject("camera");
		
		for (int i=0; i<trackers.getNb(); i++) {
			StatsTracker tracker = trackers.get(i);
			
			// A tracker at or past its maximum age is not drawn.
			if (tracker.getAge() >= tracker.getMaxAge()) {
				continue;
			}
			
			pos.set(tracker.getPosition());
			
			camera.worldToScreen(res, pos);
			
			// getDec shifts the popup sideways, in rdp, from the tracker's projected position.
			float screenX = PMath.round(res.x() + ui.rdpToPx(tracker.getDec()));
			float screenY = PMath.round(res.y());
			
			float width = ui.rdpToPx(200);
			float height = ui.rdpToPx(200);
			
			float border = width/2;
			
			// Culling uses a 200 rdp box: the point is kept within 100 rdp of the screen
			// horizontally and within 200 rdp vertically.
			if (screenX + border < 0 || screenX - border > ui.getWidth() || 
				screenY + height < 0 || screenY - height > ui.getHeight()) {
				continue; // offscreen, do not display
			}
			float transparency = tracker.getAge() / tracker.getMaxAge();
			
			moneyTrackerView.setString("icon", tracker.getType());
			moneyTrackerView.setString("value", tracker.getValue());
			moneyTrackerView.setBoolean("showValue", tracker.showValue());
			moneyTrackerView.compose(composer, props, screenWidth, screenHeight);
			
			// The view is centred horizontally on the point and sits above it, rising by up to 40
			// rdp as the age fraction grows toward 1.
			localTransform.setTranslate(
					PMath.round(screenX - moneyTrackerView.getWidth()/2), 
					PMath.round(screenY - ui.rdpToPx(40) * transparency - moneyTrackerView.getHeight()), 
					0.0f);
			model.multiplyMM(transform, localTransform);
			
			// Opacity is one minus a smoothstep of the age fraction between 0.5 and 1, so the fade
			// happens over the later part of the tracker's life.
			moneyTrackerView.draw(drawer, props, localTransform, 1-MathUtils.smoothstep(0.5f, 1.0f, transparency), layerFrom);
		}
	}
}
