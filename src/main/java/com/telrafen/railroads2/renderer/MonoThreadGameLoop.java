/*
 * Runs the same update-then-render cycle as the threaded loop, but run calls both halves in turn
 * on one thread, so no locks are needed. Each run can sleep to cap the frame rate. updater then
 * advances time in fixed steps and computes and draws the scene, and renderer handles scene
 * switching, synchronizes and renders. start must be called first to supply the app and the input
 * manager.
 */
package com.telrafen.railroads2.renderer;

import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.processing.App;
import com.telrafen.railroads2.mermaid.processing.Time;

/**
 * Game loop run in the same thread as render.
 */
public class MonoThreadGameLoop implements SceneLoader{

    /**
     * Fixed step length; here the accumulator may reach three steps, so one update can run up to
     * three full steps.
     */
    private static final float phyDt = 30000;
    
    private App app;
    private InputManager inputManager;

    private float dtAccumulator;

    private float updaterWidth;
    private float updaterHeight;

    private float rendererWidth;
    private float rendererHeight;

    private Scene scene;
    private Scene nextScene;

    private int previousLoadState;
    private boolean resetCompute;

    public MonoThreadGameLoop() {
    }

    public void start(App app, InputManager inputManager) {

        this.app = app;

        rendererWidth = 0;
        rendererHeight = 0;

        updaterWidth = 0;
        updaterHeight = 0;
        
        this.inputManager = inputManager;

    }
    
    public void updater(float width, float height) {

        int dt = Time.dMicroTime();

        if (resetCompute) {
            dtAccumulator = 0;
            resetCompute = false;
            dt = 0;
        }

        dtAccumulator += dt;

        // Example: dt 100000 is clamped to 90000 and runs three steps; dt 45000 runs one step of
        // 30000, then computeSmall with the remaining 15000, giving actuallyElapsed 45000.
        if (dtAccumulator >= 3 * phyDt) {
            dtAccumulator = 3 * phyDt;
        }

        inputManager.processEvents();

        float actuallyElapsed = 0;

        while (dtAccumulator >= phyDt) {
            if (scene != null) {
                scene.computeSmall(phyDt, width, height);
            }
            actuallyElapsed += phyDt;
            dtAccumulator -= phyDt;
        }

        if (dtAccumulator >= 0) {
            if (scene != null) {
                scene.computeSmall(dtAccumulator, width, height);
            }
            actuallyElapsed += dtAccumulator;
            dtAccumulator = 0;
        }

        if (scene != null) {
            scene.computeLarge(actuallyElapsed, width, height);
        }

        app.compute(actuallyElapsed);

        if (scene != null) {
            scene.draw(width, height);
        }

    }

    ///////////////////////////////////////////
    // SceneLoader part
    ///////////////////////////////////////////** 

    public void setNextScene(Scene scene) {
        nextScene = scene;
    }

    public int getLoadingState() {
        return previousLoadState;
    }

    //////////////// SceneLoader part

	public void renderer(RenderAPI rapi, float width, float height) {
	    
		rendererWidth = updaterWidth;
        rendererHeight = updaterHeight;

        updaterWidth = width;
        updaterHeight = height;

		boolean forceRender = false;
		
        {
            if (nextScene != null) {

                if (previousLoadState == 0) {
                    nextScene.init(this, app, inputManager);
                }

                // Called once per frame until it returns 0; the old scene then gets a last
                // synchronize and render before stop and unload, and resetCompute makes the next
                // update discard the accumulated time.
                previousLoadState = nextScene.load(rapi, previousLoadState);
                if (previousLoadState == 0) {
                    //finished loading scene
                    forceRender = true;

                    if (scene != null) {
                        scene.synchronize();
                        scene.render(rapi, updaterWidth, updaterHeight);
                        scene.stop();
                        scene.unload();
                    }

                    scene = nextScene;
                    nextScene = null;
                    previousLoadState = 0;
                    
                    resetCompute = true;
                }
            }
            
            // forceRender is true only on the frame a switch finished, when the new scene has not
            // been computed yet.
            if (scene == null || forceRender) {
                
            }
            else {
            	scene.synchronize();
            }
        }
        
        // rendererWidth holds the previous call's width, so a resize skips one frame of rendering.
        if (rendererWidth != updaterWidth || rendererHeight != updaterHeight) {
        	//size changed since last frame
        	//skip render()
        }
        else {
            if (scene != null && !forceRender) {
                scene.render(rapi, width, height);
            }
        }
       
	}
	
    public void run(RenderAPI rapi, float width, float height) {
		
		if (AppState.getAppState().hasFpsLimit()) {
			// endTime minus startTime covers the previous update and render; example: dt 20000 is
			// under 33333, so the sleep is (int)(33.33 - 20) = 13 milliseconds.
			endTime = Time.microTime();
	
			int dt = endTime - startTime;
	
			//limit to about 30 frames per second
			if (dt < 1000000/30) {
				try {
					Thread.sleep((int) (33.33f - dt/1000f));
				}
				catch(InterruptedException e) {}
			}
	
			startTime = Time.microTime();
		}
		
		updater(width, height);
		renderer(rapi, width, height);
	}
	
	private int startTime;
	private int endTime;
	
	/**
	 * Unlike the threaded loop, this also unloads the current scene.
	 */
	public void stop() {
		if (scene != null) {
			scene.stop();
			scene.unload();
		}
	}

}
