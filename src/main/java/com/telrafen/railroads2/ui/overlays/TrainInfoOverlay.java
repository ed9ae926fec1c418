/*
 * Draws a warning bubble above each train on the map that is wrecked, out of fuel, without
 * electric power or stalled. doCompose only stores the composer and available size. doDraw, which
 * needs those values, projects each troubled train's position to the screen, skips trains outside
 * a padded screen area, picks an icon for the problem and composes and draws one shared bubble
 * there. Trains with none of these problems are skipped.
 */
package com.telrafen.railroads2.ui.overlays;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class TrainInfoOverlay extends Component {
		
	private UI ui;
	
	private Vector pos;
	private Vector res;
	private Matrix model;
	private Matrix localTransform;
	
	private BuilderComponent trainInfoBubble;
	
	/**
	 * Set in doCompose so the shared bubble can be composed during doDraw; doCompose must run
	 * before doDraw.
	 */
	private UIComposer composer;
	private float screenWidth;
	private float screenHeight;
	
	public TrainInfoOverlay(UI ui, UIFactory factory) {
		this.ui = ui;
		this.pos = new Vector();
		this.res = new Vector();
		this.model = new Matrix();
		this.localTransform = new Matrix();
		
		trainInfoBubble = new BuilderComponent();
		trainInfoBubble.load(ui, factory, "ui/components/TrainInfoBubble.xml");
	}
		
	@Override
	public void doCompose(UIComposer composer, Props props, float width, float height) {
		this.composer = composer;
		this.screenWidth = width;
		this.screenHeight = height;
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float opacity, int layerFrom) {
	
		Map map = (Map)props.getObject("map");
		
		PerspectiveCamera camera = (PerspectiveCamera)props.getObject("camera");
		
		for (int i=0; i<map.getTrains().getTrainsNb(); i++) {
			Train train = map.getTrains().getTrain(i);
			
			boolean wrecked = train.isWrecked();
			boolean noFuel = (train.getFuel() == 0);
			// A train counts as out of power only if it runs on electricity, has no power, needs
			// some, and cannot fall back on diesel or biodiesel.
			boolean outOfPower = train.useElectricity() && !train.hasPower() && train.getPowerRequired() > 0 && !train.useDiesel() && !train.useBioDiesel();
			boolean uphillIssue = train.isStalled();
			
			if (!wrecked && !noFuel && !uphillIssue && !outOfPower) {
				continue; // train seems ok
			}
			
			// The anchor is 4 world units above the train's centre so the bubble floats over the
			// train; w is 1 so the position projects as a point.
			pos.set(train.getCenter().x(), train.getCenter().y() + 4.0f, train.getCenter().z(), 1.0f);
			
			camera.worldToScreen(res, pos);
			
			float screenX = PMath.round(res.x());
			float screenY = PMath.round(res.y());
			
			float width = ui.rdpToPx(200);
			float height = ui.rdpToPx(200);
			
			float border = width/2;
			
			// The same 200 rdp culling box as the other overlays: within 100 rdp horizontally and
			// 200 rdp vertically of the screen.
			if (screenX + border < 0 || screenX - border > ui.getWidth() || 
				screenY + height < 0 || screenY - height > ui.getHeight()) {
				continue; // offscreen, do not display
			}
		
			localTransform.setTranslate(screenX , screenY, 0.0f);
			model.multiplyMM(transform, localTransform);
			
			// Only one icon is shown, in this order of priority: wreck, then empty fuel by fuel
			// type, then missing power, then too steep a slope.
			if (wrecked) {
				trainInfoBubble.setString("icon", "wrench");
			} else if (noFuel) {
				if (train.useCoal()) {
					trainInfoBubble.setString("icon", "nocoal");
				} else if (train.useDiesel() || train.useBioDiesel()){
					trainInfoBubble.setString("icon", "nodiesel");
				}
			} else if (train.useElectricity() && !train.hasPower() && train.getPowerRequired() > 0) {
				trainInfoBubble.setString("icon", "nopower");
			}else if (uphillIssue) {
				trainInfoBubble.setString("icon", "toosteep");
			}
			
			// The one bubble is recomposed right after its icon is set, so its drawn layout
			// matches the train currently being drawn.
			trainInfoBubble.compose(composer, props, screenWidth, screenHeight);
			trainInfoBubble.draw(drawer, props, model, opacity, layerFrom);
		}
	}
}
