/*
 * Component whose draw and compose steps do nothing, so it adds no quads and composes nothing of
 * its own.
 */
package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;

public class ScreenNoScale extends Component {

	@Override
	public void doDraw(UIDrawer drawer, Props parentProps, Matrix parentTransform, float parentOpacity, int layer) {
	}

	@Override
	public void doCompose(UIComposer composer, Props parentProps, float screenWidth, float screenHeight) {
	}

	
}
