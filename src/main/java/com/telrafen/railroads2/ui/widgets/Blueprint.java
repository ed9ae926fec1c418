/*
 * Shows a pannable research canvas. addBlock builds a card component for each "research" block,
 * pins it at its converted coordinates, widens the canvas bounds around it and adds a spline to
 * each dependency. The first doCompose records the screen size and picks a starting offset that
 * either centres the canvas or, when it is too big, aligns its first edge. pointerMove sets a
 * clamped pending drag, and pointerUp folds it into the committed offset. doDraw adds the pending
 * drag to the committed offset, tiles a scrolling background, lays a halo across the screen and
 * then draws splines and blocks at that offset.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.game.ResearchBlock;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.UIPointerHandler;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.Align;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;
import com.telrafen.railroads2.uiengine.widgets.Group;
import com.telrafen.railroads2.uiengine.widgets.Image;

public class Blueprint extends Component implements UIPointerHandler {
	/**
	 * Frame key last passed to doDraw, recorded even when hidden; isActive is true only for that
	 * key.
	 */
	private int currentFrameKey;

	private UI ui;
	private UIFactory uiFactory;
	private Matrix localTransform;
	private Matrix model;
	
	/**
	 * Committed canvas offset in pixels, first set by doCompose and afterwards changed only by
	 * pointerUp.
	 */
	private float posX;
	private float posY;

	/**
	 * Pending drag of the current gesture, clamped in pointerMove and reset to zero in pointerUp.
	 */
	private float dragX;
	private float dragY;
	
	private Image bp1;
	private Image whiteHalo;
	private ArrayObject blocks;
	private Group group;
	private Group groupSplines;
	private Group groupBlocks;
	
	/**
	 * Half card size in pixels, used to grow the canvas bounds on both sides of each block
	 * position.
	 */
	private float blockHalfX;
	private float blockHalfY;
	/**
	 * Canvas bounds in pixels start at zero, so they always contain the origin, and with no blocks
	 * they collapse to that single point.
	 */
	private float minX;
	private float minY;
	private float maxX;
	private float maxY;
	private boolean inited;
	
	/**
	 * Captured only on the first doCompose, so later screen size changes are not picked up here.
	 */
	float screenWidth;
	float screenHeight;
	
	public Blueprint(UI ui, UIFactory uiFactory) {
		this.ui = ui;
		this.uiFactory = uiFactory;
		
		localTransform = new Matrix();
		model = new Matrix();
		
		bp1 = new Image();
		bp1.setString("name", "blueprint1");
		
		
		whiteHalo = new Image();
		whiteHalo.setString("name", "white_halo");
		
		
		blocks = new ArrayObject();
		group = new Group();
		groupSplines = new Group();
		group.add(groupSplines);
		groupBlocks = new Group();
		group.add(groupBlocks);
		
		blockHalfX = ui.rdpToPx(90);
		blockHalfY = ui.rdpToPx(95);
		
		add(group);
	}
	
	@Override
	public boolean isActive(int frameKey) {
		return (currentFrameKey == frameKey);
	}
	
	/**
	 * Consumes the press only while "show" is set, and returns false while hidden.
	 */
	public boolean pointerDown(UI ui, float x, float y) {
		if(getBoolean("show")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The drag is recomputed from x0,y0 on each move rather than accumulated, and each clamp stops
	 * a canvas edge from crossing the screen middle. For example, with width 1000, posX 0, minX
	 * -200 and a drag of 800, 0+800-200 = 600 exceeds 500, so dragX becomes 500-0+200 = 700 and
	 * the left edge lands exactly at the middle.
	 */
	public boolean pointerMove(UI ui, float x0, float y0, float x1, float y1) {
		dragX = x1 - x0;
		dragY = y1 - y0;
		
		// don't go too right
		if(posX + dragX + minX > screenWidth - screenWidth / 2) {
			dragX = screenWidth - screenWidth / 2 - posX - minX;
		}
		
		// don't go too left
		if(posX + dragX +maxX < screenWidth / 2) {
			dragX = screenWidth / 2 - posX - maxX;
		}
		
		// don't go too bottom
		if(posY + dragY + minY > screenHeight - screenHeight / 2) {
			dragY = screenHeight - screenHeight / 2 - posY - minY;
		}
		
		// don't go too top
		if(posY + dragY +maxY < screenHeight / 2) {
			dragY = screenHeight / 2 - posY - maxY;
		}
		
		return true;
	}
	
	/**
	 * Zeroing after the fold is needed because doDraw adds dragX to posX, so leaving it would
	 * apply the drag twice.
	 */
	public void pointerUp(UI ui, float x0, float y0, float x, float y) {
		posX += dragX;
		posY += dragY;
		dragX = 0;
		dragY = 0;
	}
	
	public int getBlocksNb() {
		return blocks.size();
	}
	
	public BuilderComponent getBlock(int i) {
		return (BuilderComponent) blocks.get(i);
	}
	
	/**
	 * Only blocks of type "research" get a card and a bounds update, but every block still gets
	 * splines to its dependencies.
	 */
	public void addBlock(ResearchBlock block) {
		BuilderComponent newBlock = null;
		
		float blockX;
		float blockY;
		
		if(block.getType().equals("research")) {
			newBlock = (BuilderComponent) uiFactory.makeComponent(ui, "EngineeringResearch");
			
			ui.setComponentByRef("research_"+block.getName()+"_r", newBlock.getComponentById("research"));
			ui.setComponentByRef("research_"+block.getName()+"_o", newBlock.getComponentById("open"));
			
			/*
			 * Fill new component
			 */
			
			newBlock.setString("name", block.getName());
			newBlock.setString("text", block.getText());
			newBlock.setString("icon", block.getIcon());
			newBlock.setString("engineers", ""+block.getEngineers());
			newBlock.setString("text", block.getText());
			newBlock.setString("icon", block.getIcon());
			newBlock.setString("desc", block.getDesc());
			// Expansion is offered only when there is a description to show.
			newBlock.setBoolean("canExpand", block.getDesc() != null);
			
			newBlock.setBoolean("available", block.isAvailable());
			
			/*
			 * names and values children component
			 */
			
			Component names = newBlock.getComponentById("attributesNames");
			Component values = newBlock.getComponentById("attributesValues");
			names.clearChildren();
			values.clearChildren();
			
			// Each attribute adds a bold name label and a regular value label at the same index of
			// two parallel columns, which are cleared first.
			for(int i = 0;i<block.getAttributesNb();i++){
				Component name = uiFactory.makeComponent(ui, "Label");
				name.setString("font", "bold.h4");
				name.setString("text", block.getAttributeName(i));
				names.add(name);
				
				Component value = uiFactory.makeComponent(ui, "Label");
				value.setString("font", "regular.h4");
				value.setString("text", block.getAttributeValue(i));
				values.add(value);
			}
		}
		
		if(newBlock != null) {
			blocks.add(newBlock);
			
			// add to renderer on absolute position
			blockX = ui.rdpToPx(block.getRdpX());
			blockY = ui.rdpToPx(block.getRdpY());
			
			Align pos = new Align();
			pos.setFloat("left", blockX);
			pos.setFloat("top", blockY);
			pos.add(newBlock);
			groupBlocks.add(pos);
			
			// update size of the canvas
			if(blockX - blockHalfX < minX) {
				minX = blockX - blockHalfX;
			}
			
			if(blockX + blockHalfX > maxX) {
				maxX = blockX + blockHalfX;
			}

			if(blockY - blockHalfY < minY) {
				minY = blockY - blockHalfY;
			}

			if(blockY + blockHalfY > maxY) {
				maxY = blockY + blockHalfY;
			}
		}
		
		// add dependencies splines
		for(int i = 0;i<block.getDependsOnNb();i++) {
			addSpline(block, block.getDependsOn(i));
		}
	}
	
	/**
	 * The ends are the two blocks' converted positions, and "round" is twice the
	 * Vector.distanceFloat of the end-minus-start offset, so it scales with the spline span.
	 */
	public void addSpline(ResearchBlock from, ResearchBlock to) {
		Spline spline = new Spline(ui);
		spline.setString("name", "blue_spline");
		spline.setFloat("sx", ui.rdpToPx(from.getRdpX()));
		spline.setFloat("sy", ui.rdpToPx(from.getRdpY()));
		spline.setFloat("ex", ui.rdpToPx(to.getRdpX()));
		spline.setFloat("ey", ui.rdpToPx(to.getRdpY()));
		
		spline.setFloat("round", Vector.distanceFloat(spline.getFloat("ex") - spline.getFloat("sx"), spline.getFloat("ey") - spline.getFloat("sy"), 0) * 2);
		
		groupSplines.add(spline);
	}
	
	@Override
	public UIPointerHandler getPointerEventHandler() {
		return this;
	}

	/**
	 * Only the first call records the screen size and places the canvas, so blocks added later do
	 * not move the start offset; the component's own size is always reported as zero.
	 */
	@Override
	public void doCompose(UIComposer c, Props props, float w, float h) {
			
		if(!inited) {
			screenWidth = w;
			screenHeight = h;
			
			bp1.compose(c, props, w, h);
			whiteHalo.compose(c, props, w, h);

			// For example, with minX -100, maxX 300 and w 1000 the canvas fits, so posX = 100 -
			// 200 + 500 = 400 and the canvas middle at x 100 lands at 500. When the canvas is
			// wider than the screen, minX lands at blockHalfX instead.
			if(maxX - minX > w) {
				// canvas wider than the screen: align its left edge
				posX = -minX + blockHalfX;
			} else {
				// center in width
				posX = PMath.round(-minX - (maxX - minX) / 2 + w / 2);
			}
			
			// Height is tested against the screen less a 50 rdp margin before choosing top
			// alignment.
			if(maxY - minY > h - ui.rdpToPx(50)) {
				// canvas taller than the screen: align its top edge
				posY = -minY + blockHalfY;
			} else {
				// center in height
				posY = PMath.round(-minY - (maxY - minY) / 2 + h / 2);
			}
			
			inited = true;
		}
		
		group.compose(c, props, w, h);
		
		setWidth(0);
		setHeight(0);
	}

	/**
	 * this.model is a scratch matrix rewritten before each child draw, while the model parameter
	 * stays the parent transform.
	 */
	@Override
	public void doDraw(UIDrawer d, Props props, Matrix model, float opacity, int frameKey) {
		
		currentFrameKey = frameKey;
		
		if(!getBoolean("show")) {
			return;
		}
		
		// Each tile step is 2 px less than 256x192 rdp, so neighbouring tiles overlap.
		float sizeX = ui.rdpToPx(256) - 2;
		float sizeY = ui.rdpToPx(192) - 2;
		
		// tile the blueprint background, scrolled with the canvas
		for(int y = -1; y < PMath.ceil(screenHeight / sizeY) + 1;y++) {
			for(int x = -1; x < PMath.ceil(screenWidth / sizeX) + 1;x++) {
				localTransform.setTranslate(
						PMath.floor(x * sizeX + (posX + dragX) % sizeX),
						PMath.floor(y * sizeY + (posY + dragY) % sizeY),
						0);
				this.model.multiplyMM(model, localTransform);
				bp1.draw(d, props, this.model, opacity, frameKey);
			}
		}
		
		// The halo is scaled by the screen size over 128 rdp and always drawn at 0.4 opacity,
		// whatever opacity is passed in.
		localTransform.setScale(screenWidth / (ui.rdpToPx(64)*2), screenHeight / (ui.rdpToPx(64)*2), 1);
		this.model.multiplyMM(model, localTransform);
		whiteHalo.draw(d, props, this.model, 0.4f, frameKey);
		
		// The pending drag is included here so the content follows the pointer before pointerUp,
		// and the offset is rounded to whole pixels.
		localTransform.setTranslate(
				PMath.round(posX + dragX),
				PMath.round(posY + dragY), 0);
		this.model.multiplyMM(model, localTransform);
		group.draw(d, props, this.model, opacity, frameKey);

	}
}
