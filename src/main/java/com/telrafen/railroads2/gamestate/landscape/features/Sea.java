package com.telrafen.railroads2.gamestate.landscape.features;

import com.telrafen.pmermaid.ptypes.Vector;

// SKELETON: replaced by the real class
public class Sea {

	public Sea(String p0) {
	}

}
