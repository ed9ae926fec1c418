/*
 * Draws the cars of the train depot's selected item as a row of images, using the map read from
 * props. The constructor creates a fixed pool of MAX_NB_CARS image children. doCompose names and
 * measures one image per car and stores the overlap margin, and doDraw lays those images out left
 * to right. Cars past the pool size are neither measured nor shown.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.TrainDepotItem;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.Image;

public class TrainDepotItemViewer extends Component
{
	private static final int MAX_NB_CARS = 50;
	
	private UI ui;
	
	private float margin;
	
	private Matrix localTransform;
	private Matrix model;
	private Vector src;
	private Vector dst;
	
	
	public TrainDepotItemViewer(UI ui)
	{
		this.ui = ui;
		this.src = new Vector();
		this.dst = new Vector();
		this.localTransform = new Matrix();
		this.model = new Matrix();
		
		for(int i=0; i<MAX_NB_CARS; ++i)
			add(new Image());
	}
	
	@Override
	public void doCompose(UIComposer composer, Props props, float virtualWidth, float virtualHeight)
	{
		Map map = (Map) props.getObject("map");
		TrainDepotItem item = map.getTrains().getTrainDepot().getItem(map.getTrains().getTrainDepot().getSelectedItem());
		
		// With no selected item, the size from the previous compose is kept.
		if(item == null)
			return;

		// A negative margin of 10 rdp makes neighbouring cars overlap; doDraw reuses this value,
		// so it depends on an earlier compose.
		margin = ui.rdpToPx(-10);
		
		float width = 0.0f;
		float height = 0.0f;
		for(int i=0; i<item.getCarsNb(); ++i)
		{
			if(i >= MAX_NB_CARS)
				break;
			
			String car = item.getCar(i);
			
			Image image = (Image) getChildByNum(i);
			
			// An engine in any position except the first uses the _dual image; slashes in car ids
			// become underscores in image names.
			if(map.getTrains().getTemplateCar(car).isEngine())
			{
				if(i > 0)
				image.setString("name", car.replace("/", "_") + "_dual");
				else
				image.setString("name", car.replace("/", "_"));
			}
			else
				image.setString("name", car.replace("/", "_"));
			image.compose(composer, props, virtualWidth, virtualHeight);
			
			// The width sums the image widths plus one margin per gap; for example, widths 100, 80
			// and 80 with a margin of -10 give 240.
			width += image.getWidth();
			if(i > 0) width += margin;
			if(height < image.getHeight()) height = image.getHeight();
		}
		setWidth(width);
		setHeight(height);
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix model, float explorationRatio, int frameKey)
	{
		Map map = (Map) props.getObject("map");
		src.set(0.0f, 0.0f, 0.0f, 1.0f);
		model.multiplyMV(dst, src);
		
		TrainDepotItem item = map.getTrains().getTrainDepot().getItem(map.getTrains().getTrainDepot().getSelectedItem());
		
		if(item == null)
			return;
		
		float s = 0.0f;
		for(int i=0; i<item.getCarsNb() && i<MAX_NB_CARS; ++i)
		{
			Image image = (Image) getChildByNum(i);
			localTransform.setTranslate(s, 0.0f, 0.0f);
			this.model.multiplyMM(model, localTransform);
			image.draw(drawer, props, this.model, explorationRatio, frameKey);
			s += image.getWidth() + margin;
		}
	}
}
