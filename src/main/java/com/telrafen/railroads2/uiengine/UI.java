package com.telrafen.railroads2.uiengine;

import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.audio.MusicPool;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

// SKELETON: replaced by the real class
public class UI {

	public UI(boolean p0, MusicPool p1) {
	}

	public void compute(float p0) {
	}

	public float dpToPx(int p0) {
		throw new UnsupportedOperationException();
	}

	public void draw(float p0, float p1) {
	}

	public void drop(String p0, float p1, float p2, float p3, float p4) {
	}

	public Component getComponentsByRef(String p0) {
		throw new UnsupportedOperationException();
	}

	public float getHeight() {
		throw new UnsupportedOperationException();
	}

	public Props getStore() {
		throw new UnsupportedOperationException();
	}

	public float getWidth() {
		throw new UnsupportedOperationException();
	}

	public void init() {
	}

	public void initInputManager(InputManager p0) {
	}

	public void loadAtlas(String p0) {
	}

	public void loadFont(String p0, String p1) {
	}

	public void loadTexture(String p0) {
	}

	public void playSound(String p0) {
	}

	public float rdpToPx(int p0) {
		throw new UnsupportedOperationException();
	}

	public void registerComputer(UIComputer p0) {
	}

	public void registerDroppable(UIDroppable p0) {
	}

	public void registerUIEventHandler(UIEventHandler p0) {
	}

	public void render(RenderAPI p0, float p1, float p2) {
	}

	public void sendEvent(Component p0, String p1, String p2) {
	}

	public void setComponentByRef(String p0, Component p1) {
	}

	public void setRootComponent(BuilderComponent p0) {
	}

	public void stop() {
	}

	public void synchronize() {
	}

	public void tryDrop(float p0, float p1, float p2, float p3) {
	}

	public void unload() {
	}

}
