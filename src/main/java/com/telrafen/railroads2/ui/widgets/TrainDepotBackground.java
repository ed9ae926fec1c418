/*
 * Paints a full-screen backdrop while the show property is true: a tiled background image, a halo
 * scaled to the screen, a centred group, and then its own children. doCompose takes the screen
 * size and centre on the first call and composes the images. doDraw places the tiles and the group
 * in screen coordinates, and draws the halo and the children through the parent's model. As a
 * pointer handler, it returns true for every press and ignores moves and releases.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.UIPointerHandler;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.Group;
import com.telrafen.railroads2.uiengine.widgets.Image;

public class TrainDepotBackground extends Component implements UIPointerHandler
{
	private int currentFrameKey;
	
	private UI ui;
	@SuppressWarnings("unused")
	private UIFactory uiFactory;
	
	private float posX;
	private float posY;
	private Matrix localTransform;
	private Matrix model;
	private boolean inited;
	private Image bp1;
	private Image whiteHalo;
	private Group group;
	private Group groupBlocks;
	float screenWidth;
	float screenHeight;
	
	public TrainDepotBackground(UI ui, UIFactory uiFactory)
	{
		this.ui = ui;
		this.uiFactory = uiFactory;
		localTransform = new Matrix();
		model = new Matrix();
		
		bp1 = new Image();
		bp1.setString("name", "traindepotbg");
		
		whiteHalo = new Image();
		whiteHalo.setString("name", "white_halo");
		
		group = new Group();
		groupBlocks = new Group();
		group.add(groupBlocks);
	}
	
	@Override
	public boolean isActive(int frameKey)
	{
		return (currentFrameKey == frameKey);
	}
	
	@Override
	public void doCompose(UIComposer composer, Props props, float virtualWidth, float virtualHeight)
	{
		// Screen size and centre come from the first compose only; later changes to the virtual
		// size are not picked up.
		if(!inited)
		{
			this.screenWidth = virtualWidth;
			this.screenHeight = virtualHeight;
			bp1.compose(composer, props, virtualWidth, virtualHeight);
			whiteHalo.compose(composer, props, virtualWidth, virtualHeight);
			posX = PMath.round(virtualWidth/2.0f);
			posY = PMath.round(virtualHeight/2.0f);
			
			inited = true;
		}
		group.compose(composer, props, virtualWidth, virtualHeight);
		for(int i=0; i<getChildrenNb(); ++i)
			getChildByNum(i).compose(composer, props, virtualWidth, virtualHeight);
		setWidth(0);
		setHeight(0);
	}

	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix model, float explorationRatio, int frameKey)
	{
		this.currentFrameKey = frameKey;
		
		if(getBoolean("show"))
		{
			// The tile edge is 64 rdp, converted to pixels.
			int bpsize = 64;
			float sizeInPx = ui.rdpToPx(bpsize);
			// tile the background over the whole screen
			for(int y=-1; y<PMath.ceil(screenHeight/sizeInPx)+1; ++y)
			for(int x=-1; x<PMath.ceil(screenWidth/sizeInPx)+1; ++x)
			{
				// Offsetting by posX modulo the tile size puts a tile corner at the screen centre,
				// and the extra row and column on each side cover partial tiles. For example, a
				// width of 1000 with 128-pixel tiles gives offset 116 and x translations from -12
				// to 1140.
				localTransform.setTranslate(posX%sizeInPx+sizeInPx*x, posY%sizeInPx+sizeInPx*y, 0.0f);
				bp1.draw(drawer, props, localTransform, explorationRatio, frameKey);
			}
			
			// Scales the halo by half the tile count along each axis, and draws it with a fixed
			// ratio of 0.4 rather than the caller's.
			localTransform.setScale(screenWidth/(sizeInPx*2.0f), screenHeight/(sizeInPx*2.0f), 1.0f);
			this.model.multiplyMM(model, localTransform);
			whiteHalo.draw(drawer, props, this.model, 0.4f, frameKey);
			
			// The group is centred on screen using this translation alone, without the parent's
			// model.
			localTransform.setTranslate(posX, posY, 0.0f);
			group.draw(drawer, props, localTransform, explorationRatio, frameKey);
			for(int i=0; i<getChildrenNb(); ++i)
				getChildByNum(i).draw(drawer, props, model, explorationRatio, frameKey);
		}
	}

	@Override
	public boolean pointerDown(UI ui, float x, float y)
	{
		return true;
	}

	@Override
	public boolean pointerMove(UI ui, float downX, float downY, float x, float y)
	{
		return false;
	}

	@Override
	public void pointerUp(UI ui, float downX, float downY, float x, float y)
	{

	}
}
