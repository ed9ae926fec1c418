/*
 * In map mode, draws a name label above each city and HQ building. A single Label is reused for
 * every building: its text is set, it is composed to get its width, and it is drawn centred on the
 * building's projected screen point. doCompose must run first, because it supplies the composer
 * and screen size.
 */
package com.telrafen.railroads2.ui.overlays;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingCity;
import com.telrafen.railroads2.gamestate.buildings.BuildingHQ;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.Label;

public class MapLegendOverlay extends Component {
	private UIComposer composer;
	private float screenWidth;
	private float screenHeight;
	private UI ui;
	private Vector pos;
	private Vector res;
	private Matrix model;
	private Matrix localTransform;
	/**
	 * One label instance is reused for every building, so its text is overwritten before each
	 * compose.
	 */
	private Label label;
	
	public MapLegendOverlay (UI ui, UIFactory uif) {
		this.ui = ui;
		this.pos = new Vector();
		this.res = new Vector();
		this.model = new Matrix();
		this.localTransform = new Matrix();
		
		label = new Label();
		label.setString("font", "regular.h4");
		label.setString("color", "white");
		label.setString("backgroundColor", "black");
	}


	@Override
	public void doCompose(UIComposer composer, Props props, float pwidth, float pheight) {
		this.composer = composer;
		this.screenWidth = pwidth;
		this.screenHeight = pheight;
	}

	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix mp, float ellapsed, int layer) {

		if (props.getBoolean("mapMode") == false) {
			return;
		}
		
		Map map = (Map) props.getObject("map");
		PerspectiveCamera camera = (PerspectiveCamera) props.getObject("camera");
		
		// Only buildings with a city or HQ part get a label.
		for (int k = 0 ; k < map.getBuildings().getBuildingsNb() ; k++) {
			Building building = map.getBuildings().getBuilding(k);
			BuildingCity city = building.getBuildingCity();
			BuildingHQ hq = building.getBuildingHQ();
			
			if (city == null && hq == null) {
				continue;
			}
			

			pos.set(building.getPosition().x(), building.getPosition().y()+12, building.getPosition().z(), 1f);
			camera.worldToScreen(res, pos);
	
			float px = PMath.round(res.x());
			float py = PMath.round(res.y());
			
			// Labels are culled with a 200 rdp box, centred horizontally on px and reaching that
			// far above and below py.
			float width = ui.rdpToPx(200);
			float height = ui.rdpToPx(200);
			
			if (px + width / 2 < 0) continue;
			if (px - width / 2 > ui.getWidth()) continue;
			if (py + height < 0) continue;
			if (py - height > ui.getHeight()) continue;
			
			label.setString("text", building.getName());
			// Composing first updates getWidth() for the new text, which the centring below needs.
			label.compose(composer, props, screenWidth, screenHeight);
			
			// Shifts left by half the label width so the text is centred on px. For example, px
			// 500 with a 120 px label gives x = 440.
			float x = PMath.round(px - label.getWidth() / 2f);
			
			localTransform.setTranslate(x, py, 0);
			model.multiplyMM(mp, localTransform);

			label.draw(drawer, props, model, ellapsed, layer);
		}

	}
}
