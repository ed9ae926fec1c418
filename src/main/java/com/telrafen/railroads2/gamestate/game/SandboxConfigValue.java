package com.telrafen.railroads2.gamestate.game;


// SKELETON: replaced by the real class
public class SandboxConfigValue {

	public SandboxConfigValue(String p0, String p1, String p2) {
	}

	public String getIcon() {
		throw new UnsupportedOperationException();
	}

	public String getText() {
		throw new UnsupportedOperationException();
	}

	public String getValue() {
		throw new UnsupportedOperationException();
	}

}
