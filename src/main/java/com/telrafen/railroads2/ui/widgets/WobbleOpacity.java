/*
 * Draws its child with an opacity factor that pulses between 0 and 1 over time, and only while the
 * activate property is set.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIComputer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class WobbleOpacity extends Component
	implements UIComputer
{
	private UI ui;
	
	private float time;
	private float localOpacity;
	
	private boolean activated;
	
	public WobbleOpacity(UI ui)
	{
		this.ui = ui;
		
		ui.registerComputer(this);
	}

	@Override
	public void compute(int globalId, float deltaT)
	{
		// time keeps growing from construction whether or not the widget is active, so the phase
		// is never reset.
		time += deltaT;
		float mtime = time;

		// At time 0 the factor is 0.5; it swings between 0 and 1 and multiplies the opacity passed
		// to the child.
		localOpacity = 0.5f + 0.5f * PMath.sin(mtime * 12.5664f / 1000000f);
	}
	
	@Override
	public void doCompose(UIComposer composer, Props props, float windowWidth, float windowHeight)
	{
		activated = getBoolean("activate");
		
		// When inactive, the child is neither composed nor drawn, and this widget's size is not
		// updated.
		if (activated)
		{
			getChild().compose(composer, props, windowWidth, windowHeight);
		
			setWidth(getChild().getWidth());
			setHeight(getChild().getHeight());
		}
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float opacity, int globalId)
	{
		if (activated)
			getChild().draw(drawer, props, transform, opacity*localOpacity, globalId);
	}
}
