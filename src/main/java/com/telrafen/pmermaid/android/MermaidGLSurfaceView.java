/*
 * Renders the engine through an OpenGL ES 2.0 surface and turns Android touch events into calls on
 * the shared InputManager. At most two fingers are tracked by keeping their pointer ids in
 * pointer1 and pointer2, where -1 marks a free slot; further fingers are ignored until a slot
 * frees. Every coordinate is multiplied by the configured scaling so it matches the fixed buffer
 * size set in the constructor. Pausing the view also stops the engine app held by the renderer.
 */
package com.telrafen.pmermaid.android;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.system.SystemInfo;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.processing.AppController;

public class MermaidGLSurfaceView extends GLSurfaceView {

	private final MermaidGLRenderer mRenderer;

	/**
	 * Pointer ids bound to slot 1 and slot 2, or -1 when the slot is free.
	 */
	private int pointer1;
	private int pointer2;
	
	private InputManager inputManager;

	public MermaidGLSurfaceView(Context context, AppState appState, AppController appController, InputManager inputManager) {
		super(context);
		
		resetPointers();

		this.inputManager =inputManager;

    	// Renders into a buffer of display size times scaling, rounded; for example, 1920x1080 at
    	// scaling 0.5 gives 960x540, which the surface then stretches to the view.
    	getHolder().setFixedSize(
    			(int)PMath.round(SystemInfo.getDisplayWidth()*ConfigManager.getScaling()),
    			(int)PMath.round(SystemInfo.getDisplayHeight()*ConfigManager.getScaling()));

		// Create an OpenGL ES 2.0 context.
		setEGLContextClientVersion(2);
		
		// Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		// Set the Renderer for drawing on the GLSurfaceView
		mRenderer = new MermaidGLRenderer(appState, appController, inputManager);
		
		setKeepScreenOn(true);
		setDrawingCacheEnabled(false);

		setRenderer(mRenderer);
	}
	
	@Override
	public void onResume() {
		// Slots are cleared before resuming, so ids held when the view paused cannot match new
		// touches.
		resetPointers();
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (mRenderer.getApp()!=null) {
			mRenderer.getApp().stop();
		}
	}

	private void resetPointers() {
		pointer1 =-1;
		pointer2 =-1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int index;

		float x;
		float y;

		int newID;
		float newX;
		float newY;

		int action =event.getAction();

		switch (action & MotionEvent.ACTION_MASK) {

		// First touch
		case MotionEvent.ACTION_DOWN:
			x =event.getX();
			y =event.getY();

			newX =x*ConfigManager.getScaling();
			newY =y*ConfigManager.getScaling();

			newID =event.getPointerId(0);

			// A new touch takes the first free slot; if both slots are taken, the touch is
			// dropped.
			if (pointer1==-1) {
				pointer1 =newID;
				inputManager.pointer1Down(newX, newY);
			} else if (pointer2==-1) {
				pointer2 =newID;
				inputManager.pointer2Down(newX, newY);
			}

			break;

			// Last touch	
		case MotionEvent.ACTION_UP:

			newID =event.getPointerId(0);
			x =event.getX();
			y =event.getY();

			newX =x*ConfigManager.getScaling();
			newY =y*ConfigManager.getScaling();

			if (pointer1==newID) {
				pointer1 =-1;
				inputManager.pointer1Up(newX,newY);
			} else if (pointer2==newID) {
				pointer2 =-1;
				inputManager.pointer2Up(newX,newY);
			}

			break;

			// Touchscreen cancelling gesture
		case MotionEvent.ACTION_CANCEL:
			// A cancel ends the whole gesture, so every pointer still in the event is cancelled.
			for (int i=0; i<event.getPointerCount(); i++) {
				newID =event.getPointerId(i);
				x =event.getX(i);
				y =event.getY(i);

				newX =x*ConfigManager.getScaling();
				newY =y*ConfigManager.getScaling();

				if (pointer1==newID) {
					pointer1 =-1;
					inputManager.pointer1Cancel(newX,newY);
				} else if (pointer2==newID) {
					pointer2 =-1;
					inputManager.pointer2Cancel(newX,newY);
				}
			}

			break;

			// Other touches	
		case MotionEvent.ACTION_POINTER_DOWN:

			// The bits above the low byte of the action hold the index of the pointer that went
			// down or up.
			index = action >> 8;
			newID =event.getPointerId(index);
			x =event.getX(index);
			y =event.getY(index);

			newX =x*ConfigManager.getScaling();
			newY =y*ConfigManager.getScaling();

			if (pointer1==-1) {
				pointer1 =newID;
				inputManager.pointer1Down(newX,newY);
			} else if (pointer2==-1) {
				pointer2 =newID;
				inputManager.pointer2Down(newX,newY);
			}

			break;
		case MotionEvent.ACTION_POINTER_UP:
			index = action >> 8;
			newID =event.getPointerId(index);
			x =event.getX(index);
			y =event.getY(index);

			newX =x*ConfigManager.getScaling();
			newY =y*ConfigManager.getScaling();

			if (pointer1==newID) {
				pointer1 =-1;
				inputManager.pointer1Up(newX, newY);
			} else if (pointer2==newID) {
				pointer2 =-1;
				inputManager.pointer2Up(newX, newY);
			}
			
			break;

			// All moves
		case MotionEvent.ACTION_MOVE:

			for (int i=0; i<event.getPointerCount(); i++) {
				newID =event.getPointerId(i);
				
				x =event.getX(i);
				y =event.getY(i);
				
				newX =x*ConfigManager.getScaling();
				newY =y*ConfigManager.getScaling();

				// Moves of pointers not held in either slot are skipped.
				if (pointer1==newID) {
					inputManager.pointer1Move(newX,newY);
				} else if (pointer2==newID) {
					inputManager.pointer2Move(newX,newY);
				}
			}

			break;    
		}

		// Consumes every event so the view keeps receiving the rest of each gesture.
		return true;
	}


}
