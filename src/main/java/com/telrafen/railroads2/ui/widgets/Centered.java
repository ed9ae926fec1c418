/*
 * Wraps one child, takes on its size, and draws it shifted back by half that size so the child's
 * centre sits at the parent's origin.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class Centered extends Component{


	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();

	public void firstInit(Props initData){
		
	}
	
	@Override
	public void doCompose(UIComposer composer, Props props, float parentWidth, float parentHeight) {

		
        getChild().compose(composer, props, parentWidth, parentHeight);
        
        
        setWidth(getChild().getWidth());
        setHeight(getChild().getHeight());
		
	}

	@Override
	public void doDraw(UIDrawer gl, Props props, Matrix model, float opacity, int currentFrameKey) {

		// A 100 by 40 child is translated by (-50, -20); rounding keeps the offset on whole units.
		localTransform.setTranslate(PMath.round(-getWidth()/2), PMath.round(-getHeight()/2), 0f);
		
		this.model.multiplyMM(model, localTransform);
		
        
        getChild().draw(gl, props, this.model, opacity, currentFrameKey);
        
		
	}
}
