/*
 * Contract for an application: start receives the controller and input manager, run and compute
 * take time values, and it exposes a music player.
 */
package com.telrafen.railroads2.mermaid.processing;

import com.telrafen.pmermaid.audio.MusicPlayer;
import com.telrafen.railroads2.mermaid.input.InputManager;

public interface App
{
    MusicPlayer getMusicPlayer();

    void start(AppController appController, InputManager inputManager);

    void stop();

    void exit();

    void restart();

    void run(float time, float clock);

    void compute(float dt);
}
