/*
 * Pins its child to the screen position of the railway switch whose UUID is in the "switch"
 * property. doCompose takes the map and camera from the UI store, projects the switch position
 * through the camera into screen space and stores the result as the translation. doDraw applies
 * that translation. A missing switch clears activate, so nothing is drawn.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.Switch;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class FollowSwitch extends Component {
	
	private UI ui;
	
	private Matrix model;
	private Matrix localTransform;


	private boolean activate;
	
	private Vector pos;
	private Vector res;

	
	public FollowSwitch(UI ui) {
		this.ui = ui;
		
		pos = new Vector();
		res = new Vector();
		
		model = new Matrix();
		localTransform = new Matrix();
	}

	
	@Override
	public void doCompose(UIComposer composer, Props props, float width, float height) {
		
		activate = getBoolean("activate");

		if(activate) {
			
			String sw = getString("switch");
			
			Map map = (Map) ui.getStore().getObject("map");
			PerspectiveCamera camera = (PerspectiveCamera) ui.getStore().getObject("camera");

			Switch followedSwitch = map.getRailways().getSwitchByUUID(sw);
			
			if(followedSwitch != null) {
			
				pos.set(followedSwitch.getPos());
				// Lifts the anchor 4 units along y before projecting, so the child is offset from
				// the switch itself.
				pos.y(pos.y() + 4);
			
				camera.worldToScreen(res, pos);
				localTransform.setTranslate(res);
			
				getChild().compose(composer, props, width, height);
			
				setWidth(getChild().getWidth());
				setHeight(getChild().getHeight());
				
			} else {
				
				// Nothing is drawn for this frame, and width and height keep their previous
				// values.
				activate = false;
			}
			
		} else {
			
			// When inactive the widget takes no layout space.
			setWidth(0);
			setHeight(0);
		}
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix matrix, float dt, int key) {
		
		
		if(activate) {
			
			model.multiplyMM(matrix, localTransform);
			
			getChild().draw(drawer, props, model, dt, key);
			
		}
	}

}
