/*
 * Places its child beside another component found by the ref named in "follow", centered
 * vertically on it and shifted by "offsetX". doCompose computes the translation from that
 * component's ref position and size. doDraw draws the child only when the followed component was
 * drawn with the same frame key, so the child is hidden whenever its target is not drawn.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class FollowRef extends Component {
	
	private UI ui;
	
	private Matrix model;
	private Matrix localTransform;

	private boolean activate;

	
	public FollowRef(UI ui) {
		this.ui = ui;
		model = new Matrix();
		localTransform = new Matrix();
	}

	
	@Override
	public void doCompose(UIComposer composer, Props props, float width, float height) {
		
		activate = getBoolean("activate");
		String ref = getString("follow");
		float offsetX = getFloat("offsetX");
		
		
		if(activate) {
			
			Component component = ui.getComponentsByRef(ref);
			
			Vector pos = component.getRefPos();
			
			// Rounded to whole pixels; y centers the child on the target, e.g. ref y 100, target
			// height 40, child height 20 give 100 + 20 - 10 = 110.
			localTransform.setTranslate(PMath.round(pos.x() - component.getWidth() + offsetX),
					PMath.round(pos.y() + component.getHeight() / 2 - getChild().getHeight() / 2),
					pos.z());
			
			getChild().compose(composer, props, width, height);
		}
		
		// The size is taken from the child even when inactive.
		setWidth(getChild().getWidth());
		setHeight(getChild().getHeight());
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix matrix, float dt, int key) {
		
		if(activate) {
			
			String ref = getString("follow");
			Component component = ui.getComponentsByRef(ref);
			
			// Compares with the key of this draw call, so the target must already have recorded
			// the current key when this runs.
			if(component.getDrawnFrameKey() == key) {
				
				model.multiplyMM(matrix, localTransform);
				
				getChild().draw(drawer, props, model, dt, key);
			}
		}
	}

}
