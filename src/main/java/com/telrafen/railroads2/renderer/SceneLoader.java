/*
 * Lets scenes queue the next scene and read its load progress.
 */
package com.telrafen.railroads2.renderer;

public interface SceneLoader {

    public void setNextScene(Scene scene);

    public int getLoadingState();

}
