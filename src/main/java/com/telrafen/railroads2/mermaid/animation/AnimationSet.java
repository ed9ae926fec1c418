/*
 * Loads a collection of named curve animations from one resource: fps, frame count, animation
 * count, then each animation as a name followed by its six curves. Armature looks animations up by
 * bone name.
 */
package com.telrafen.railroads2.mermaid.animation;

import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.ptypes.MapObject;

public class AnimationSet {
	
	private MapObject animations;
	
	private int fps;
	private int framesNb;
	
	public AnimationSet() {
		animations = new MapObject();
	}
	
	public void loadAnimation (PResource res) {
		
		String name = res.readString();
		AnimationCurves a = new AnimationCurves();
		a.load(res);
		animations.put(name, a);
	}
	
	/**
	 * Nothing is cleared first, so a second load adds to the same map.
	 */
	public void load (String path) {
		PResource res = PResourceManager.getResource(path);
		
		fps = res.readInt();
		
		framesNb = res.readInt();
		
		
		int aNb = res.readInt();
		for (int i = 0; i < aNb; i++) {
			loadAnimation(res);
		}
		
	}
	
	
	
	public Animation getAnimation (String key) {
		// An animation is found only when its name matches the key exactly; Armature passes bone
		// names here.
		return (Animation) animations.get(key);
	}

	public int getFps() {
		return fps;
	}

	public int getFramesNb() {
		return framesNb;
	}
	
	
}
