/*
 * Fills the whole UI and fades its one child in or out following the "activate" prop. On first
 * compose the spring snaps to the current state, so a child that starts active shows at once.
 * After that, changes only move the spring target, and compute turns the spring value into an
 * opacity. The child is composed and drawn only while active or while the spring is still moving.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIComputer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.Spring;

public class FadeIn extends Component implements UIComputer {

	
	private float localOpacity;
	
	private boolean inited = false;
	
	private Spring spring;

	private UI ui;
	
	private boolean activated;

	
	public FadeIn(UI ui) {
		
		this.ui = ui;
		
		ui.registerComputer(this);
		
		this.spring = new Spring(); 
		
	}

	
	public void firstInit(Props initData){

		
		activated = getBoolean("activate");
		
		
		if(activated){
			spring.setValue(1000);
		}else{
			spring.setValue(0);
		}
		
		localOpacity = spring.getValue()/1000;
		
		inited = true;		
		
	}
	

	public void compute(int currentFrameKey, float dt){

		spring.compute(dt);
		
		// Once the spring rests, localOpacity keeps the last value computed before it rested.
		if( ! spring.isRested()){
			localOpacity = spring.getValue()/1000;
		}
		
	}
	
	
	@Override
	public void doCompose(UIComposer composer, Props props, float parentWidth, float parentHeight) {
		
		setWidth(ui.getWidth());
		setHeight(ui.getHeight());


		
		if( ! inited){
			firstInit(props);
		}
		
		activated = getBoolean("activate");	
		
		if(activated){
			spring.setTarget(1000);
		}else{
			spring.setTarget(0);
		}
		
		if(activated || ! spring.isRested()){
			getChild().compose(composer,props, parentWidth, parentHeight);
		}
		
	}

	@Override
	public void doDraw(UIDrawer gl, Props props, Matrix model, float opacity, int currentFrameKey) {

		if(activated || ! spring.isRested()){
			// The child gets the fade opacity in place of the one passed in, and frame key 0 while
			// fading out, so children that compare keys the way isActive does see no match.
			getChild().draw(gl, props, model, localOpacity, activated?currentFrameKey:0);
		}
		
		
	}
	

	
}
