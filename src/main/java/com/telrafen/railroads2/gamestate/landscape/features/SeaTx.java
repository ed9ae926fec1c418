package com.telrafen.railroads2.gamestate.landscape.features;

import com.telrafen.pmermaid.ptypes.Vector;

// SKELETON: replaced by the real class
public class SeaTx {

	public SeaTx(String p0, String p1, float p2) {
	}

}
