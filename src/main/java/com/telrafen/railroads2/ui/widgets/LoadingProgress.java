/*
 * Builds a progress bar from three stacked three-patch sprites (track, fill, glow), with a label
 * and icon row laid over them. doCompose copies the width, text, icon and scale props into those
 * children, sizes the overlay to the track, and computes the fill width from the ratio prop.
 * doDraw draws the track, the clipped fill, the glow and the overlay, in that order.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.Align;
import com.telrafen.railroads2.uiengine.widgets.FlexHorizontal;
import com.telrafen.railroads2.uiengine.widgets.Image;
import com.telrafen.railroads2.uiengine.widgets.Label;
import com.telrafen.railroads2.uiengine.widgets.Sizer;
import com.telrafen.railroads2.uiengine.widgets.ThreePatch;

public class LoadingProgress extends Component {
	
	private float progressWidth;
	
	private ThreePatch background;
	private ThreePatch progress;
	private ThreePatch glow;
	private FlexHorizontal flex;
	private Sizer sizer;
	private Align align;
	private Label label;
	private Image icon;
	
	/**
	 * Children are added as background, progress, glow, sizer, so getChild() returns the
	 * background, whose height doDraw uses for the clip.
	 */
	public LoadingProgress(UI ui) {
		
		background = new ThreePatch();
		progress = new ThreePatch();
		glow = new ThreePatch();
		flex = new FlexHorizontal();
		
		flex.setBoolean("center", true);
		flex.setFloat("margin", ui.rdpToPx(2));
		
		background.setString("name", "progress");
		progress.setString("name", "progress1");
		glow.setString("name", "progressglow" );
		
		sizer = new Sizer();
		
		align = new Align();
		
		align.setFloat("centerVertically", 0);
		align.setFloat("centerHorizontally", 0);
		
		label = new Label();
		label.setString("font", "bold.h2");
		label.setString("color", "white");
		label.setString("backgroundColor", "black");
		
		icon = new Image();

		flex.add(label);
		flex.add(icon);
		
		add(background);
		add(progress);
		add(glow);
		
		align.add(flex);
		
		sizer.add(align);
		
		add(sizer);
	}

	
	@Override
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		
		float width = getFloat("width");
		background.setFloat("width", width);
		progress.setFloat("width", width);
		glow.setFloat("width", width);
		
		background.compose(composer, props, availableWidth, availableHeight);
		progress.compose(composer, props, availableWidth, availableHeight);
		glow.compose(composer, props, availableWidth, availableHeight);
		
		// The overlay box matches the track, so the align positions the label and icon within the
		// bar.
		sizer.setFloat("width", background.getWidth());
		sizer.setFloat("height", background.getHeight());

		label.setString("text", getString("text"));
		icon.setString("name", getString("icon"));
		icon.setFloat("scale", getFloat("scale"));
		
		sizer.compose(composer, props, availableWidth, availableHeight);
		
		float ratio = getFloat("ratio");
		
		// Fill width in pixels, e.g. ratio 0.25 of width 200 gives 50; ratio is not clamped here,
		// so values outside 0..1 pass straight to the clip.
		progressWidth = ratio * width;
		
		setWidth(background.getWidth());
		setHeight(background.getHeight());
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix model, float alpha, int currentFramekey) {
		// regular Progress draw code
		
		background.draw(drawer, props, model, alpha, currentFramekey);

		// Only the first progressWidth pixels of the fill patch show; the glow is drawn after
		// unclip, so it is never cut.
		drawer.clip(model, 0, 0, progressWidth, getChild().getHeight());
		
		progress.draw(drawer, props, model, alpha, currentFramekey);
		
		drawer.unclip();
		
		glow.draw(drawer, props, model, alpha, currentFramekey);

		sizer.draw(drawer, props, model, alpha, currentFramekey);
	}

}
