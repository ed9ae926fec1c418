/*
 * Lays out a train's cars as a row of images and lets a dragged item be dropped onto the row to
 * insert a car. doCompose picks each car's image and sizes the row. doDraw places the cars with
 * per-car spring offsets and records the screen origin and visible area that the drop methods
 * need. tryDrop opens an animated gap at the prospective insertion point, and drop computes the
 * final index, which getInsertAt returns, and sends onInsertCarAt. The parent must be a
 * ViewportHorizontal, because doDraw casts to it.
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

public class TrainEditor extends Component
	implements UIDroppable, UIComputer
{
	// This is intended to avoid memory allocations when computing matrices
	private Vector src = new Vector();
	private Vector dst = new Vector();
	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();
	
	/**
	 * Only the first 50 cars are composed and drawn, and there is one image child and one spring
	 * per slot.
	 */
	private static final int MAX_NB_CARS = 50;
	/**
	 * Each Spring's value is extra horizontal space drawn before its car and, since offsets
	 * accumulate, before every later car as well; this is how tryDrop opens a gap.
	 */
	private ArrayObject springs;

	/**
	 * Insertion index from the last tryDrop or drop that landed inside the area. It equals the car
	 * count, meaning append, when the item's centre is past every car's midpoint.
	 */
	private int dropPos;
	private int currentFrameKey;
	/**
	 * Screen x of this widget's origin, taken in doDraw; the drop methods subtract it to get the
	 * pointer position relative to the first car.
	 */
	private float widgetX;
	private float margin;
	/**
	 * Set each frame to the parent viewport's visible rectangle, so drops on cars scrolled out of
	 * view are ignored.
	 */
	private AreaChecker areaChecker;

	
	/*
	 * A fixed number of car images and springs is allocated up front
	 * and reused for every train.
	 */
	
	public TrainEditor(UI ui)
	{
		// Children are created once and renamed by doCompose, so child i always shows car i.
		for (int i = 0; i < MAX_NB_CARS; i++)
		{
			add(new Image());
		}

		ui.registerDroppable(this);
		ui.registerComputer(this);
		
		springs = new ArrayObject();
		for (int i = 0; i < MAX_NB_CARS; i++)
			springs.add(new Spring());
		
		areaChecker = new AreaChecker();
	}

	/*
	 * Advances the spring animation of every car slot.
	 */
	@Override
	public void compute(int globalId, float deltaT)
	{
		for (int i = 0; i < MAX_NB_CARS; i++)
		{
			Spring spring = (Spring) springs.get(i);
			
			spring.compute(deltaT);
		}
	}
	
	@Override
	public boolean isActive(int frameKey)
	{
		return currentFrameKey == frameKey;
	}

	@Override
	public void tryDrop(Props props, float x, float y, float w, float h)
	{
		float xpos = 0;
		
		Train train = (Train) props.getObject("editTrain");
		
		// Every gap is told to close first, so a gap opened at a previous position shrinks back
		// when the pointer moves on or leaves the area.
		for (int i = 0; i < MAX_NB_CARS; i++)
		{
			Spring spring = (Spring) springs.get(i);
			spring.setTarget(0);
		}
			
		if (areaChecker.checkRect(x, y, w, h) == false)
			return;
		
		// The dragged item's centre is compared with each car's midpoint. For example, cars 40
		// wide with margin 4 have midpoints 20, 64 and 108, so a centre at 70 passes cars 0 and 1
		// and gives dropPos 2. Spring offsets are not counted.
		dropPos = train.getCarsNb();
		for (int i = 0; i < train.getCarsNb(); i++)
		{
			Component comp = getChildByNum(i);

			if (x + w/2 - widgetX < xpos + comp.getWidth()/2)
			{
				dropPos = i;
				break;
			}

			xpos += comp.getWidth() + margin;
		}
		
		// Loco can't be in front
		if (train.getCar(0).hasTender() == false && dropPos > 0 && dropPos < MAX_NB_CARS)
		{
			// A gap opens only at dropPos 1 or more when car 0 has no tender, and at 2 or more
			// when it has one, so no gap appears ahead of the lead car, or ahead of its tender.
			Spring spring = (Spring) springs.get(dropPos);
			spring.setTarget(h);
		}
		if (train.getCar(0).hasTender() == true && dropPos > 1 && dropPos < MAX_NB_CARS)
		{
			Spring spring = (Spring) springs.get(dropPos);
			spring.setTarget(h);
		}
	}
	
	/**
	 * Read by whoever handles onInsertCarAt; an early return in drop leaves the previous value
	 * here.
	 */
	public int getInsertAt()
	{
		return dropPos;
	}
	
	@Override
	public void drop(UI ui, Props props, String droppable, float x, float y, float w, float h)
	{
		float xpos = 0;

		Train train = (Train) props.getObject("editTrain");
		
		for (int i = 0; i < MAX_NB_CARS; i++)
		{
			Spring spring = (Spring) springs.get(i);
			spring.setTarget(0);
			// Setting the value as well as the target snaps every gap shut at once instead of
			// animating it closed.
			spring.setValue(0);
		}
		
		
		if (areaChecker.checkRect(x, y, w, h) == false)
			return;
		
		dropPos = train.getCarsNb();
		for (int i = 0; i < train.getCarsNb(); i++)
		{
			Component comp = getChildByNum(i);

			if (x + w/2 - widgetX < xpos + comp.getWidth()/2)
			{
				dropPos = i;
				break;
			}

			xpos += comp.getWidth() + margin;
		}
		
		// Sent only for drops inside the visible area; droppable identifies the dragged item.
		ui.sendEvent(this, "onInsertCarAt", droppable);
	}
	
	@Override
	public void doCompose(UIComposer composer, Props props, float windowWidth, float windowHeight)
	{
		Train train = (Train) props.getObject("editTrain");
		
		margin = getFloat("margin");
		float width = 0;
		float height = 0;

		for (int i = 0; i < train.getCarsNb() && i < MAX_NB_CARS; i++)
		{
			Car car = train.getCar(i);
			
			Image img = (Image) getChildByNum(i);
			// An engine at any position but the first uses the _dual image; slashes in the type
			// become underscores before it is used as the image name.
			if (car.isEngine() && i>0)
				img.setString("name",  car.getType().replace("/", "_")+"_dual");
			else
				img.setString("name",  car.getType().replace("/", "_"));

			img.compose(composer, props, windowWidth, windowHeight);

			width += img.getWidth();
			// Width is the image widths plus one margin between neighbours: three cars 40 wide
			// with margin 4 give 128.
			if (i > 0)
				width += margin;
			// just in case of different size for each item
			if (height < img.getHeight())
				height = img.getHeight();
		}

		setWidth(width);
		setHeight(height);
	}

	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float opacity, int globalId)
	{
		ViewportHorizontal vp = (ViewportHorizontal) getParent();
		areaChecker.set(vp.getTransform(), vp.getWidth(), vp.getHeight());

		currentFrameKey = globalId;			// to avoid event fake responses before a full rendering (cf isActive)

		Train train = (Train) props.getObject("editTrain");
		
		src.set(0, 0, 0, 1);
		transform.multiplyMV(dst, src);
		// Screen x of this widget's origin, read by tryDrop and drop.
		widgetX = dst.x();

		float x = 0;
		for (int i = 0; i < train.getCarsNb() && i < MAX_NB_CARS; i++)
		{
			Spring spring = (Spring) springs.get(i);
			float value = spring.getValue();
			x += value;
			
			Image img = (Image) getChildByNum(i);
			
			localTransform.setTranslate(x, 0, 0);
			model.multiplyMM(transform, localTransform);
			
			img.draw(drawer, props, model, opacity, globalId);
			
			x += img.getWidth() + margin;
		}
		
		// When the train's updated-at-end flag is set, the parent animates toward the end of the
		// row.
		if (train.getUpdatedAtEndFlag() == true)
		{
			((ViewportHorizontal) getParent()).scrollToEnd();
		}
	}

}
