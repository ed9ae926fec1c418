/*
 * Contract for an animated part of a building: it exposes its animation player, animation set,
 * model matrix and type string, and lets the owner place its sound source at a given position.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.animation.AnimationPlayer;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;

public interface BuildingAnimationSet {
	
	public void setSoundSource(Vector position);

	public AnimationPlayer getAnimationPlayer();
	public Matrix getModel();
	public String getType();
	public AnimationSet getAnimationSet();
}
