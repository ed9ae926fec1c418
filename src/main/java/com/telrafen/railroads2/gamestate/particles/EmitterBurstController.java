/*
 * Callback that EmitterBurst invokes each time it fires a burst.
 */
package com.telrafen.railroads2.gamestate.particles;

public interface EmitterBurstController {

	void emitBurst();
}
