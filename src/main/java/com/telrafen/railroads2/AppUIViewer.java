/*
 * Shows a SceneUIViewer through a plain GameLoop with no sound, so getMusicPlayer returns null.
 * start queues the scene and starts the loop, and run passes each frame and the render API to the
 * loop. exit, restart and compute do nothing, and the controller given to start is never kept.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.audio.MusicPlayer;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.processing.App;
import com.telrafen.railroads2.mermaid.processing.AppController;
import com.telrafen.railroads2.renderer.GameLoop;
import com.telrafen.railroads2.renderer.Scene;

public class AppUIViewer implements App
{
    private RenderAPI renderAPI;
    private Scene scene;
    private GameLoop gameLoop;
    

    /**
     * The inputs argument is not used; the loop gets the input manager that is passed to start.
     */
    public AppUIViewer(InputManager inputs)
    {
        renderAPI = new RenderAPI();
        scene = new SceneUIViewer();
        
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
