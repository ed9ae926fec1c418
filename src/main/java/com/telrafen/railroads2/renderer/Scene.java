package com.telrafen.railroads2.renderer;

import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.processing.App;

/**
 * A game screen driven by a loop: init, stepwise load, repeated compute, draw, synchronize and
 * render, then stop and unload on replacement.
 */
public interface Scene {
    
    /**
     * First init before initializing/loading things.
     */
    public void init(SceneLoader loader, App app, InputManager inputManager);
    
    /**
     * Loads step by step, returns 0 when finished.
     */
    public int load(RenderAPI rapi, int loadState);
    
    /**
     * Default physics loop.
     */
    public void computeSmall(float dt, float windowWidth, float windowHeight);
    
    /**
     * Large loop, using real elapsed time.
     */
    public void computeLarge(float actuallyElapsed, float windowWidth, float windowHeight);
    
    /**
     * Draw things, called from the update loop.
     */
    public void draw(float windowWidth, float windowHeight);
    
    /**
     * Render the scene.
     */
    public void render(RenderAPI rapi, float windowWidth, float windowHeight);
    
    /**
     * Called before render while the update loop is paused.
     */
    public void synchronize();
    
    /**
     * Stop physics before changing state, destroying object, or exit the loop.
     */
    public void stop();
    
    /**
     * Clean object.
     */
    public void unload();
    
}
