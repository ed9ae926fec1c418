/*
 * Holds a switch with a side flag, position and direction; set writes into its own vectors and
 * leaves them unchanged for nulls, and reset clears only the switch.
 */
package com.telrafen.railroads2.gamestate.railways;

import com.telrafen.pmermaid.ptypes.Vector;

public class SideSwitch {
	
	private Switch sw;
	private boolean left;
	private Vector pos = new Vector();
	private Vector dir = new Vector();
	
	public void set(Switch sw, Vector pos, Vector dir, boolean left){
		this.sw = sw;
		if(pos != null)
			this.pos.set(pos);
		if(dir != null)
			this.dir.set(dir);
		this.left = left;
	}
	
	public void reset(){
		sw = null;
	}
	
	public Switch getSwitch(){
		return sw;
	}

	public boolean isLeft(){
		return left;
	}
	
	public Vector getPos(){
		return pos;
	}
	
	public Vector getDir(){
		return dir;
	}

}
