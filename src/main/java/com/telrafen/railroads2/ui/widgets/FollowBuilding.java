/*
 * Pins one child to the screen point over a building picked by the "building" UUID prop, reading
 * the map and camera from the UI store. The widget does not register for per-frame updates.
 * doCompose projects the point and stores it as a translation, and doDraw applies that translation
 * to the child. When the flag is off or no building matches, the child is not drawn.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class FollowBuilding extends Component {
	
	private UI ui;
	
	private boolean activate;
	
	private Vector pos;
	private Vector res;
	
	private Matrix model;
	private Matrix localTransform;
	
	public FollowBuilding(UI ui)
	{
		this.ui = ui;
		
		pos = new Vector();
		res = new Vector();
		
		model=new Matrix();
		localTransform = new Matrix();
	}

	@Override
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
	
		activate = getBoolean("activate");
		if (activate) {
			
			String uuid = getString("building");
			Map map = (Map) ui.getStore().getObject("map");
			PerspectiveCamera camera = (PerspectiveCamera) ui.getStore().getObject("camera");
			Building building = map.getBuildings().getBuildingByUUID(uuid);
			if (building != null) {
				
				// The anchor is the building's position moved along y by its radius, projected to
				// screen space by the camera.
				pos.set(building.getPosition());
				pos.y(pos.y() + building.getRadius());
				camera.worldToScreen(res, pos);
				// Holds only a translation, which each compose replaces with the newly projected
				// point.
				localTransform.setTranslate(res);
				getChild().compose(composer, props, availableWidth, availableHeight);
				setWidth(getChild().getWidth());
				setHeight(getChild().getHeight());
			}
			else {
				// Clearing the flag makes doDraw skip the child, while the width and height keep
				// whatever they held before.
				activate = false;
			}
			
		}
		else {
			// An inactive widget takes no space in its parent's layout.
			setWidth(0.0f);
			setHeight(0.0f);
		}
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix modelMat, float opacity, int stateUid) {
		
		if (activate) {
			model.multiplyMM(modelMat,  localTransform);
			getChild().draw(drawer, props, model, opacity, stateUid);
		}
	}

}
