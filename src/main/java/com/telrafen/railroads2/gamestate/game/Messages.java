package com.telrafen.railroads2.gamestate.game;


// SKELETON: replaced by the real class
public class Messages {

	public void addMessage(String p0, String p1, boolean p2) {
	}

	public void clearMessages() {
	}

	public Message getMessage(int p0) {
		throw new UnsupportedOperationException();
	}

	public int getMessagesNb() {
		throw new UnsupportedOperationException();
	}

	public int getVersion() {
		throw new UnsupportedOperationException();
	}

}
