/*
 * Draws the cars of the train under the editTrain prop as a row of images and lets a dragged item
 * be dropped between them. doDraw records the widget's screen x and the parent viewport's area,
 * which tryDrop and drop use to find the insertion index. tryDrop sets the spring at that index to
 * open a gap, which compute animates and doDraw adds in front of that car. drop closes all gaps,
 * keeps the index for getInsertAt and sends onInsertCarAt with the package.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.trains.Car;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIComputer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIDroppable;
import com.telrafen.railroads2.uiengine.core.AreaChecker;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.Spring;
import com.telrafen.railroads2.uiengine.widgets.Image;

public class TrainViewer extends Component implements UIDroppable, UIComputer
{
	/**
	 * Reused buffers for turning the widget origin into screen space in doDraw.
	 */
	private Vector src = new Vector();
	private Vector dst = new Vector();
	private float widgetX;
	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();
	private float margin;
	/**
	 * Frame key of the last doDraw; isActive is true only for that frame.
	 */
	private int currentFrameKey;
	/**
	 * One spring per car slot; its value is the extra space drawn before that car.
	 */
	private ArrayObject springs;
	private int dropPos;
	private AreaChecker areaChecker;
	
	/**
	 * Caps both the image pool and the springs; cars past this index are not shown.
	 */
	private static final int MAX_NB_CARS = 50;
	
	public TrainViewer(UI ui)
	{
		int i;
		
		// One reusable Image child per slot, so getChildByNum(i) is the image for car i.
		for (i = 0; i<MAX_NB_CARS; i++)
		{
			add(new Image());
		}
		
		ui.registerDroppable(this);
		ui.registerComputer(this);
		
		springs = new ArrayObject();
		
		for (i = 0; i<MAX_NB_CARS; i++)
		{
			springs.add(new Spring());
		}
		
		areaChecker = new AreaChecker();
	}

	public void compute(int currentFrameKey, float dt)
	{
		for (int i = 0; i<MAX_NB_CARS; i++)
		{
			Spring s = (Spring)springs.get(i);
			s.compute(dt);
		}
	}

	public boolean isActive(int currentFrameKey)
	{
		return this.currentFrameKey == currentFrameKey;
	}

	public void tryDrop(Props p, float x, float y, float w, float h)
	{
		Train train = (Train)p.getObject("editTrain");
		
		int i;
		
		for (i = 0; i<MAX_NB_CARS; i++)
		{
			Spring s = (Spring)springs.get(i);
			s.setTarget(0.0f);
		}
		
		// Outside the parent viewport's visible area, every gap stays closed.
		if (areaChecker.checkRect(x, y, w, h) == false)
		{
			return;
		}
		
		float xx = 0.0f;
		dropPos = train.getCarsNb();
		
		for (i = 0; i<train.getCarsNb(); i++)
		{
			Component image = getChildByNum(i);

			// Compares the dragged item's centre with each car's centre: with cars 40 wide, a
			// margin of 4 and the centre 50 past widgetX, car 0's centre (20) fails, car 1's (64)
			// passes, so dropPos is 1.
			if (x+w/(float)2-widgetX < xx + image.getWidth()/(float)2)
			{
				dropPos = i;
				break;
			}
			
			xx += image.getWidth() + margin;
		}
		
		// No gap opens before the first car, or before the first two when the first car has a
		// tender.
		if (dropPos < MAX_NB_CARS && ((train.getCar(0).hasTender() == false && dropPos > 0) || (train.getCar(0).hasTender() == true && dropPos > 1)))
		{
			Spring s = (Spring)springs.get(dropPos);
			s.setTarget(w);
		}
	}
	
	public int getInsertAt()
	{
		return dropPos;
	}

	public void drop(UI context, Props p, String package_, float x, float y, float w, float h)
	{
		Train train = (Train)p.getObject("editTrain");
		
		int i;
		
		// Zeroing the value as well as the target makes the gap vanish at once instead of easing
		// shut.
		for (i = 0; i<MAX_NB_CARS; i++)
		{
			Spring s = (Spring)springs.get(i);
			s.setTarget(0.0f);
			s.setValue(0.0f);
		}
		
		if (areaChecker.checkRect(x, y, w, h) == false)
		{
			return;
		}
		
		float xx = 0.0f;
		dropPos = train.getCarsNb();
		
		for (i = 0; i<train.getCarsNb(); i++)
		{
			Component image = getChildByNum(i);

			if (x+w/(float)2-widgetX < xx + image.getWidth()/(float)2)
			{
				dropPos = i;
				break;
			}
			
			xx += image.getWidth() + margin;
		}
		
		context.sendEvent(this, "onInsertCarAt", package_);
	}

	public void doCompose(UIComposer uc, Props p, float w, float h)
	{
		Train train = (Train)p.getObject("editTrain");
		
		margin = getFloat("margin");
		
		float xx = 0.0f;
		float hh = 0.0f;

		for (int i = 0; i<train.getCarsNb(); i++)
		{
			if (i >= MAX_NB_CARS)
			{
				break;
			}
			
			Car car = train.getCar(i);
			
			Image image = (Image)getChildByNum(i);
			
			image.setString("name", car.getType().replace("/", "_"));
			image.compose(uc, p, w, h);
			
			xx += image.getWidth();
			
			// Margins fall only between cars, so n cars add n-1 margins.
			if (i>0)
			{
				xx += margin;
			}
			
			if (hh < image.getHeight())
			{
				hh = image.getHeight();
			}
		}
		
		setWidth(xx);
		setHeight(hh);
	}

	public void doDraw(UIDrawer uc, Props p, Matrix m, float time, int currentFrameKey)
	{
		ViewportHorizontal viewportHorizontal = ((ViewportHorizontal)getParent());
		
		// Stores the viewport's area so later checkRect calls in tryDrop and drop test against
		// what was last drawn.
		areaChecker.set(viewportHorizontal.getTransform(), viewportHorizontal.getWidth(), viewportHorizontal.getHeight());
		
		this.currentFrameKey = currentFrameKey;
		
		Train train = (Train)p.getObject("editTrain");
		
		src.set(0.0f, 0.0f, 0.0f, 1.0f);
		m.multiplyMV(dst, src);
		// Screen x of the widget's left edge, used to make drag positions relative to the first
		// car.
		widgetX = dst.x();
		
		float xx = 0.0f;
		
		for (int i = 0; i<train.getCarsNb() && i<MAX_NB_CARS; i++)
		{
			// The spring value comes before the car, moving this car and all after it to the
			// right.
			xx += ((Spring)springs.get(i)).getValue();
			
			Image image = (Image)getChildByNum(i);
			
			localTransform.setTranslate(xx, 0.0f, 0.0f);
			model.multiplyMM(m, localTransform);
			image.draw(uc, p, model, time, currentFrameKey);
			
			xx += image.getWidth() + margin;
		}
		
		// When the flag is set, the viewport scrolls so the car at the end shows.
		if (train.getUpdatedAtEndFlag() == true)
		{
			((ViewportHorizontal)getParent()).scrollToEnd();
		}
	}

}
