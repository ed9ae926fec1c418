package com.telrafen.railroads2.gamestate.game;


// SKELETON: replaced by the real class
public class Message {

	public String getIcon() {
		throw new UnsupportedOperationException();
	}

	public String getText() {
		throw new UnsupportedOperationException();
	}

}
