/*
 * Shows a loading screen for a target scene and hands over to it after a few frames. init builds a
 * UI from the loading layout and attaches it to a freshly reset input manager. draw writes the
 * loader's progress into the UI store as text and as a 0 to 1 fraction. render clears to black,
 * draws the UI and, on its sixth call, asks the loader to switch to the target scene.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.processing.App;
import com.telrafen.railroads2.renderer.Scene;
import com.telrafen.railroads2.renderer.SceneLoader;
import com.telrafen.railroads2.ui.UIMapFactory;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIEventHandler;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class SceneLoading implements Scene,UIEventHandler {
	
	private SceneLoader sceneLoader;
	
	private UI ui;
	
	private int count;
	
	private Scene scene;
	/**
	 * Keeps setNextScene from being called more than once.
	 */
	private boolean loaded;
	
	private String component = "ui/components/Loading.xml";
	
	public SceneLoading(Scene scene) {
		ui = new UI(false, null);
		ui.registerUIEventHandler(this);
		
		this.scene = scene;
		loaded = false;
	}
	
	@Override
	public void init(SceneLoader sceneLoader, App app, InputManager inputManager) {
		this.sceneLoader = sceneLoader;
		
		ui.init();
		
		ui.loadFont("bold.h2","fonts/bold.h2");
		ui.loadAtlas("ui/ui_loading");
		
		UIFactory uiFactory = new UIMapFactory(null,null);
		
		BuilderComponent rootComponent = new BuilderComponent();
		rootComponent.load(ui,uiFactory,component);
		
		ui.setRootComponent(rootComponent);
		
		inputManager.reset();
		ui.initInputManager(inputManager);
	}

	@Override
	public void computeSmall(float dtime, float screenWidth, float screenHeight) {
		ui.compute(dtime);
	}

	@Override
	public void computeLarge(float dtime, float screenWidth, float screenHeight) {}

	@Override
	public void draw(float screenWidth, float screenHeight) {
		
		int loadingState = sceneLoader.getLoadingState();
		
		// Only the upper bound is clamped: a state of 150 shows "100" and progress 1.0, while 40
		// shows "40" and 0.4.
		if(loadingState>100) {
			loadingState = 100;
		}
		
		ui.getStore().setString("state", ""+loadingState);
		ui.getStore().setFloat("progress", loadingState/100.0f);
		
		ui.draw(screenWidth, screenHeight);
	}

	@Override
	public void synchronize() {
		ui.synchronize();
	}

	@Override
	public void render(RenderAPI render, float screenWidth, float screenHeight) {
		render.initDefault();
		render.setClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		render.clearDefault();
		
		render.setViewport(0, 0, screenWidth, screenHeight);
		

		ui.render(render, screenWidth, screenHeight);
		
		if(!loaded) {
			count++;
			
			// count reaches 6 on the sixth render call, so the UI is drawn at least that many
			// times before the switch.
			if(count > 5) {
		
				sceneLoader.setNextScene(scene);
				
				loaded = true;
			}
		}
	}
	
	@Override
	public void stop() {
		ui.stop();
	}
	
	@Override
	public void unload() {
		
		ui.unload();
	}

	@Override
	public int load(RenderAPI render, int mode) {
		return 0;
	}

	@Override
	public void processUIEvent(Component widget, String eventName, String eventArgument) {}
}
