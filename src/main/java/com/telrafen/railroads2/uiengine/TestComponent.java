package com.telrafen.railroads2.uiengine;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;
import com.telrafen.railroads2.uiengine.widgets.DefaultFactory;

/**
 * Fills its parent and shows a layout loaded from ui/components/test.xml.
 */
public class TestComponent extends Component {

	private BuilderComponent builder;
	
	public TestComponent(UI ui) {
		super();
		builder = new BuilderComponent();
		builder.load(ui, new DefaultFactory(), "ui/components/test.xml");
		
		add(builder);
	}

	@Override
	public void doCompose(UIComposer composer, Props props, float screenWidth, float screenHeight) {
		// Size copies the parent's, so the parent must be composed first; the builder child is
		// composed after the size is set.
		setWidth(this.getParent().getWidth());
		setHeight(this.getParent().getHeight());
		builder.compose(composer, props, screenWidth, screenHeight);
	}

	@Override
	public void doDraw(UIDrawer rendering, Props props, Matrix world, float parentAlpha, int currentFrameKey) {
		builder.draw(rendering, props, world, parentAlpha, currentFrameKey);
	}
}
