/*
 * Draws a horizontal progress bar from a background strip, a fill strip and a glow strip, with an
 * icon and a text label centred over it. The constructor picks the strip images and the label's
 * look from its two flags. It nests the label and icon in a flex row inside an align inside a
 * sizer. doCompose sizes all three strips to the width prop and matches the sizer to the
 * background, so the row is centred on the bar. It also turns the ratio prop into the visible fill
 * width that doDraw clips to.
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

public class Progress extends Component {

	private ThreePatch background;
	private ThreePatch progress;
	private ThreePatch glow;
	private FlexHorizontal flex;
	private Sizer sizer;
	private Align align;
	private Label label;
	private Image icon;
	
	private float progressWidth;
	
	public Progress(UI ui, boolean checkeredstyle, boolean color) {
		background = new ThreePatch();
		progress = new ThreePatch();
		glow = new ThreePatch();
		flex = new FlexHorizontal();
		
		flex.setBoolean("center", true);
		flex.setFloat("margin", ui.rdpToPx(2));
		
		if(checkeredstyle) {
			background.setString("name", "progresssmall");
			progress.setString("name", "progress1small");
			glow.setString("name", "progressglow");
		} else {
			background.setString("name", "progress");
			progress.setString("name", "progress1");
			glow.setString("name", "progressglow");
		}
		
		sizer = new Sizer();
		align = new Align();

		// The color flag also sets the font and the label colours, and decides whether the icon
		// comes before or after the label.
		if (color) {
			align.setFloat("centerVertically", ui.rdpToPx(-1));
		} else {
			align.setFloat("centerVertically", 0);
		}

		align.setFloat("centerHorizontally", 0);
		
		label = new Label();
		
		if(color) {
			label.setString("font", "bold.h2");
		} else {
			label.setString("font", "bold.h3");
		}

		if(color) {
			label.setString("color", "black");
		} else {
			label.setString("color", "white");
			label.setString("backgroundColor", "black");
		}

		icon = new Image();
		
		if(color) {
			flex.add(icon);
			flex.add(label);
		} else {
			flex.add(label);
			flex.add(icon);
		}
		
		add(background);
		add(progress);
		add(glow);
		
		align.add(flex);
		sizer.add(align);
		add(sizer);
	}
	
	@Override
	public void doCompose(UIComposer composer, Props localProps, float width, float height) {

		float width2 = getFloat("width");

		background.setFloat("width", width2);
		progress.setFloat("width", width2);
		glow.setFloat("width", width2);
		
		background.compose(composer, localProps, width, height);
		progress.compose(composer, localProps, width, height);
		glow.compose(composer, localProps, width, height);

		// The background must be composed first, since its measured size is the area the label row
		// is centred in.
		sizer.setFloat("width", background.getWidth());
		sizer.setFloat("height", background.getHeight());
		
		label.setString("text", getString("text"));
		
		icon.setString("name", getString("icon"));
		icon.setFloat("scale", getFloat("scale"));
		
		sizer.compose(composer, localProps, width, height);
		
		float fact = getFloat("ratio");
		// A ratio of 0.25 on a 200 wide bar fills 50; negative products are raised to 0, while
		// larger ratios are not capped here.
		progressWidth = fact * width2;
		
		if(progressWidth < 0) {
			progressWidth = 0;
		}
		
		setWidth(background.getWidth());
		setHeight(background.getHeight());
	}

	@Override
	public void doDraw(UIDrawer drawer, Props localProps, Matrix transform, float d, int frameKey) {

		background.draw(drawer, localProps, transform, d, frameKey);
		
		// The fill strip is drawn at full width but clipped to the first progressWidth units, so
		// only the filled part shows; the glow and label are drawn after it, on top.
		drawer.clip(transform, 0, 0, progressWidth, getChild().getHeight());
		progress.draw(drawer, localProps, transform, d, frameKey);
		drawer.unclip();
		
		glow.draw(drawer, localProps, transform, d, frameKey);
		sizer.draw(drawer, localProps, transform, d, frameKey);
	}

}
