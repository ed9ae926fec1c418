package com.telrafen.railroads2.gamestate.game;

/**
 * One entry of the message list: an icon name and a text.
 */
public class Message {

	private String icon;
	private String text;
	
	/**
	 * Both values are fixed here; there are no setters.
	 */
	public Message(String icon, String text) {
		this.icon = icon;
		this.text = text;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public String getText() {
		return text;
	}
}
