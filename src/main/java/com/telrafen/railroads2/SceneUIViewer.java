/*
 * Shows a single UI component file on its own, with its fonts and atlas, on a plain cleared
 * background. init builds the UI and connects it to the input manager. Each frame, computeSmall,
 * draw, synchronize and render forward to the UI, with render clearing the screen first. UI events
 * step the store value missionPanelNum up or down.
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
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class SceneUIViewer implements Scene, UIEventHandler {

	private UI ui = new UI(false, null);
	
	/**
	 * Path of the component file that init loads; changing it selects the layout shown.
	 */
	private String component = "ui/components/test.xml";
	
	public SceneUIViewer() {
		ui.registerUIEventHandler(this);
		// Seeds store values before init loads the component.
		ui.getStore().setBoolean("showMainMenu", true);
		ui.getStore().setFloat("stationRotation", 0.5f);
	}
	
	@Override
	public void stop() {
	}

	@Override
	public void computeLarge(float elapsed, float width, float height) {
	}

	@Override
	public void init(SceneLoader sceneLoader, App app, InputManager inputManager) {
		
		ui.init();
		ui.loadFont("regular.h4", "fonts/regular.h4");
		ui.loadFont("regular.h3", "fonts/regular.h3");
		ui.loadFont("regular.h2", "fonts/regular.h2");
		ui.loadFont("regular.h1", "fonts/regular.h1");
		ui.loadFont("bold.h4", "fonts/bold.h4");
		ui.loadFont("bold.h3", "fonts/bold.h3");
		ui.loadFont("bold.h2", "fonts/bold.h2");
		ui.loadFont("bold.h1", "fonts/bold.h1");
		ui.loadAtlas("ui/ui1");
		
		BuilderComponent rootComponent = new BuilderComponent();
		
		rootComponent.load(ui, new UIMapFactory(null, null), component);
		
		ui.setRootComponent(rootComponent);
		
		// The UI registers with the input manager only after reset has run.
		inputManager.reset();
		ui.initInputManager(inputManager);
	}

	@Override
	public int load(RenderAPI renderApi, int part) {
		return 0;
	}

	@Override
	public void computeSmall(float elapsed, float width, float height) {
		ui.compute(elapsed);
	}

	@Override
	public void draw(float width, float height) {
		ui.draw(width, height);
	}

	@Override
	public void synchronize() {
		ui.synchronize();
	}
	

	@Override
	public void render(RenderAPI renderApi, float width, float height) {
		renderApi.initDefault();
		renderApi.setClearColor(0.45490196f, 0.5254902f, 0.1254902f, 1.0f);
		renderApi.clearDefault();
		renderApi.setViewport(0, 0, width, height);
		
		ui.render(renderApi, width, height);
	}

	@Override
	public void unload() {
	}

	@Override
	public void processUIEvent(Component source, String event, String param) {
		
		// Only onClickNextTrain increments; every other event name, from any source, decrements
		// missionPanelNum by 1, so two such events starting from 3 leave 1.
		if(event.equals("onClickNextTrain")) {
			ui.getStore().setFloat("missionPanelNum", ui.getStore().getFloat("missionPanelNum") + 1);
		} else {
			ui.getStore().setFloat("missionPanelNum", ui.getStore().getFloat("missionPanelNum") - 1);
		}
	}
}
