/*
 * Shows a scene supplied by the caller through a plain GameLoop with no sound. start sets up the
 * render API, then queues the scene and starts the loop. run forwards each frame with that render
 * API, while exit, restart and compute do nothing.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.audio.MusicPlayer;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.processing.App;
import com.telrafen.railroads2.mermaid.processing.AppController;
import com.telrafen.railroads2.renderer.GameLoop;
import com.telrafen.railroads2.renderer.Scene;

public class AppViewer implements App
{
    private RenderAPI renderAPI;
    private Scene scene;
    private GameLoop gameLoop;
    
    /**
     * The inputs argument is not used; the scene is only stored here and reaches the loop in
     * start.
     */
    public AppViewer(InputManager inputs, Scene scene)
    {
        renderAPI = new RenderAPI();
        this.scene = scene;
        
        gameLoop = new GameLoop();
    }
    
    

    // ----  app interface

    @Override
    public MusicPlayer getMusicPlayer()
    {
        return null;
    }



    @Override
    public void start(AppController controller, InputManager inputs)
    {
        // Render setup happens before the loop starts, so the first frame already uses the stencil
        // defaults and clears to opaque white (1, 1, 1, 1).
        renderAPI.initDefaultWithStencil();
        
        renderAPI.setClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        
        gameLoop.setNextScene(scene);
        gameLoop.start(this, inputs);
    }


    @Override
    public void stop()
    {
        gameLoop.stop();
    }

    @Override
    public void exit()
    {
    }

    @Override
    public void restart()
    {
    }


    @Override
    public void run(float time, float clock)
    {
        gameLoop.run(renderAPI, time, clock);
    }
    
    @Override
    public void compute(float delta)
    {
        
    }
}
