/*
 * Runs the railroad game as an App. The constructor creates the music player, the render API, a
 * single-threaded game loop and the main menu scene. start queues that scene on the loop and
 * starts it, and each run and compute call from the host goes to the loop and to the music player.
 * The controller passed to start is kept so that exit and restart can be passed on to it.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.audio.MusicPlayer;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.processing.App;
import com.telrafen.railroads2.mermaid.processing.AppController;
import com.telrafen.railroads2.renderer.MonoThreadGameLoop;
import com.telrafen.railroads2.renderer.Scene;

public class AppRailroads implements App
{
    private AppController appController;
    
    
    private MusicPlayer musicPlayer;
    
    private RenderAPI renderAPI;
    
    private MonoThreadGameLoop gameLoop;
    private Scene scene;
    
    
    /**
     * Create the RailRoads application.
     */
    public AppRailroads()
    {
        musicPlayer = new MusicPlayer();
        
        renderAPI = new RenderAPI();
        
        
        gameLoop = new MonoThreadGameLoop();
        scene = AppState.getMainMenuScene(gameLoop, null, null);
    }
    
    

    // ----  App interface
    
    @Override
    public MusicPlayer getMusicPlayer()
    {
        return musicPlayer;
    }
    
    
    @Override
    public void start(AppController controller, InputManager inputs)
    {
        // This stays null until start runs, so calling exit or restart before start throws a
        // NullPointerException.
        this.appController = controller;
        
        gameLoop.setNextScene(scene);
        gameLoop.start(this, inputs);
    }


    @Override
    public void stop()
    {
        // Audio is released before the loop stops, and neither object is cleared afterwards.
        musicPlayer.release();
        gameLoop.stop();
    }
    
    
    @Override
    public void exit()
    {
        appController.exit();
    }
    
    @Override
    public void restart()
    {
        appController.restart();
    }

    @Override
    public void run(float time, float clock)
    {
        gameLoop.run(renderAPI, time, clock);
    }
    
    @Override
    public void compute(float delta)
    {
        musicPlayer.compute(delta);
    }
}
