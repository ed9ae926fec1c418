package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

// SKELETON: replaced by the real class
public class PopUp extends Component {
	protected void doCompose(UIComposer c, Props p, float a, float b) { }
	protected void doDraw(UIDrawer d, Props p, Matrix m, float a, int b) { }

	public PopUp(UI p0) {
	}

}
