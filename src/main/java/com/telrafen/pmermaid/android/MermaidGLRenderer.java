/*
 * Connects the GL surface to the engine. Each time a surface is created, it builds a fresh
 * AppRailroads, resets Time and starts the app with the controller and input manager. Every frame
 * then runs the app with the size last reported by onSurfaceChanged, and all three callbacks run
 * on the GL thread.
 */
package com.telrafen.pmermaid.android;

import android.opengl.GLSurfaceView;

import com.telrafen.railroads2.AppRailroads;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.processing.App;
import com.telrafen.railroads2.mermaid.processing.AppController;
import com.telrafen.railroads2.mermaid.processing.Time;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MermaidGLRenderer implements GLSurfaceView.Renderer {

	private AppState appState;
	private AppController appController;
	private InputManager inputManager;
	
	/**
	 * Stay 0 until onSurfaceChanged stores the surface size.
	 */
	private float width;
	private float height;
	
	private App app;
	
	public MermaidGLRenderer(AppState appState, AppController appController, InputManager inputManager) {
		super();
		this.appState =appState;
		this.appController =appController;
		this.inputManager =inputManager;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		app =new AppRailroads();
		
		Time.init();

		app.start(appController, inputManager);

	}

	@Override
	public void onDrawFrame(GL10 gl) {

		app.run(width,height);

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		this.width =width;
		this.height =height;
		
	}
	
	public App getApp() {
		return app;
	}
}
