/*
 * A plain int counter that starts at zero; remove can take it below zero.
 */
package com.telrafen.railroads2.gamestate.trains;

public class CarCounter {
	int nb;
	
	public void add() {
		nb++;
	}
	
	public void remove() {
		nb--;
	}
	
	public int getNb() {
		return nb;
	}
	
	
}
