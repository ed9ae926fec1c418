/*
 * Draws a horizontal ruler: a three-patch bar sized by the "width" prop, with a knob image under
 * it placed by the "ratio" prop. doCompose sizes both parts and stores their offsets, and doDraw
 * applies them to the parent model.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.Image;
import com.telrafen.railroads2.uiengine.widgets.ThreePatch;

public class ColorRuler extends Component {
	
	
	
	ThreePatch bg;
	
	Image knob;
	
	private Matrix model = new Matrix();
	private Matrix bgTransform = new Matrix();
	private Matrix knobTransform = new Matrix();


	public ColorRuler() {
		
		bg = new ThreePatch();
		bg.setString("name", "colorruler");
		
		knob = new Image();
		knob.setString("name", "rulerknob");
		
		
		
	}
	
	@Override
	public void doCompose(UIComposer composer, Props props, float parentWidth, float parentHeight) {

		float width = getFloat("width");
		float ratio = getFloat("ratio");
		
		
		bg.setFloat("width", width);
		bg.compose(composer, props, parentWidth, parentHeight);
		
		knob.compose(composer, props, parentWidth, parentHeight);
		
		float knobSize = knob.getWidth();
		
		// The knob's width serves as its size on both axes, leaving half a knob of room on each
		// side and a knob's height above and below the bar.
		setWidth(bg.getWidth() + knobSize);
		setHeight(bg.getHeight() + knobSize*2);
		
		// areaWidth is the bar width minus 2; with a 200 wide bar and 20 wide knob, ratio 0.5 puts
		// the knob at x 100 and ratio 1 at 199.
		float areaWidth = getWidth() - knobSize - 2;
		
		bgTransform.setTranslate(knobSize/2, knobSize, 0);
		knobTransform.setTranslate(1 + areaWidth*ratio, bg.getHeight() + knobSize + 0, 0f);

		
	}

	@Override
	public void doDraw(UIDrawer gl, Props props, Matrix model, float opacity, int currentFrameKey) {

		this.model.multiplyMM(model, bgTransform);
		bg.draw(gl, props, this.model, opacity, currentFrameKey);

		this.model.multiplyMM(model, knobTransform);
		knob.draw(gl, props, this.model, opacity, currentFrameKey);
		
	}
	
	
	
}
