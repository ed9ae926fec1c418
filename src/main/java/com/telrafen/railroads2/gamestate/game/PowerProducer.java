/*
 * Anything whose whole-number power output Power.compute adds up.
 */
package com.telrafen.railroads2.gamestate.game;

public interface PowerProducer
{
	public int getPower();
}
