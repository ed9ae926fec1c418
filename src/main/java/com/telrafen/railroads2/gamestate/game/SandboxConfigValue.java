package com.telrafen.railroads2.gamestate.game;

/**
 * One choice of a sandbox option: the value saved in the sandbox config, and the text and icon
 * the menu shows for it.
 */
public class SandboxConfigValue {

	private String value;
	private String text;
	private String icon;
	
	/**
	 * The three strings are set only here and this class has no setters, so a choice never
	 * changes.
	 */
	public SandboxConfigValue(String value, String text, String icon) {
		this.value = value;
		this.text = text;
		this.icon = icon;
	}
	
	public String getValue() {
		return value;
	}
	
	public String getText() {
		return text;
	}
	
	public String getIcon() {
		return icon;
	}
}
