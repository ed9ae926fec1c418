/*
 * Runs scene updates on a dedicated thread and rendering on the caller's thread, which take turns
 * through two semaphores. The updater takes canCompute, advances time in fixed steps, then
 * computes and draws the scene under the object lock, and releases canSynchronize. The renderer
 * takes canSynchronize, switches scenes or synchronizes the current one under the same lock,
 * releases canCompute and renders outside the lock, so rendering one frame overlaps computing the
 * next. start must be called before run so that the app, the input manager and the thread exist.
 */
package com.telrafen.railroads2.renderer;

import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.processing.App;
import com.telrafen.railroads2.mermaid.processing.Time;

import java.util.concurrent.Semaphore;

/**
 * Game loop with the update running in another thread than the render.
 */
public class GameLoop implements SceneLoader{

    /**
     * Fixed step length, in the units Time.dMicroTime returns; the accumulator is clamped to one
     * step, so each update runs at most one full step.
     */
    private static final float phyDt = 30000;
    
    private App app;
    private InputManager inputManager;

    private float dtAccumulator;

    private UpdaterThread updaterThread;

    private float updaterWidth;
    private float updaterHeight;

    private float rendererWidth;
    private float rendererHeight;

    /**
     * Starts at 1 so the updater computes the first frame before any render; the renderer releases
     * it after synchronizing.
     */
    private final Semaphore canCompute = new Semaphore(1);
    /**
     * Starts at 0 so the renderer blocks until the updater has finished a frame.
     */
    private final Semaphore canSynchronize = new Semaphore(0);

    private Scene scene;
    private Scene nextScene;

    /**
     * Last value returned by nextScene.load; 0 means no load is under way, so the next scene's
     * init runs on the following call.
     */
    private int previousLoadState;
    /**
     * Set when a scene switch finishes, so the next update drops the accumulated time instead of
     * catching up on the load time.
     */
    private boolean resetCompute;

    public GameLoop() {
    }

    public void updater(float width, float height) {

        try {

            canCompute.acquire();

            {

                synchronized(this) {

                    //render thread locked here

                    int dt = Time.dMicroTime();

                    if (resetCompute) {
                        dtAccumulator = 0;
                        resetCompute = false;
                        dt = 0;
                    }

                    dtAccumulator += dt;

                    // Example: dt 45000 is clamped to 30000, the loop below runs one step, and the
                    // remainder branch then calls computeSmall with 0, giving actuallyElapsed
                    // 30000.
                    if (dtAccumulator > phyDt * 1) {
                        dtAccumulator = phyDt * 1;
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
            }

            //start render

            canSynchronize.release();
        }
        catch(InterruptedException e) {
            Log.notif("EXC " + e);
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

    //////////////// Render in render thread
    public void renderer(RenderAPI rapi, float width, float height) {

        // Returns before taking canSynchronize, so with a zero-width window the updater's finished
        // frame waits for a later call.
        if (width <= 0) {
            return;
        }
        
        try {
            
            canSynchronize.acquire();

            {

                // True only on the frame a switch completes; it skips synchronize and render for
                // the new scene, which has not been computed yet.
                boolean forceRender = false;

                synchronized(this) {
                        
                    //swapping width/height, used to check if window size changed
                    rendererWidth = updaterWidth;
                    rendererHeight = updaterHeight;

                    updaterWidth = width;
                    updaterHeight = height;

                    if (nextScene != null) {

                        if (previousLoadState == 0) {
                            nextScene.init(this, app, inputManager);
                        }

                        // load is called once per frame until it returns 0; the old scene then
                        // gets a last synchronize and render before it is stopped and unloaded,
                        // and the new one takes its place.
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

                    if (scene != null && !forceRender) {
                        scene.synchronize();
                    }
                }
                
                //after that, render thread release the lock, updater thread start to compute
                canCompute.release();

                // rendererWidth holds the width from the previous call, so any resize skips
                // rendering for one frame.
                if (rendererWidth != width || rendererHeight != height) {
                    //size changed since last frame
                    //skip render()
                }
                else {
                    if (scene != null && !forceRender) {
                        scene.render(rapi, width, height);
                    }
                }
            }

        }
        catch(InterruptedException e) {
            Log.notif("EXC " + e);
        }

    }
    
    public void start(App app, InputManager inputManager) {

        this.app = app;

        rendererWidth = 0;
        rendererHeight = 0;

        updaterWidth = 0;
        updaterHeight = 0;
        
        this.inputManager = inputManager;

        updaterThread = new UpdaterThread();
        updaterThread.start();

    }

    public void run(RenderAPI rapi, float width, float height) {
        renderer(rapi, width, height);
    }

    public void stop() {

        // halt clears running and interrupts, so an updater blocked in acquire gets
        // InterruptedException, which is logged, and the loop then ends.
        updaterThread.halt();
        
        if (scene != null) {
            scene.stop();
        }
        
    }

    public class UpdaterThread extends Thread {

        /**
         * Written by halt from another thread without volatile: it is written before the interrupt,
         * which wakes the loop and makes the write seen.
         */
        private boolean running = true;

        public void halt() {
            running = false;
            interrupt();
        }

        public void run() {
            while(running) {
                // Uses the size the renderer stored on its last call.
                updater(updaterWidth, updaterHeight);
            }
        }

    }

}
