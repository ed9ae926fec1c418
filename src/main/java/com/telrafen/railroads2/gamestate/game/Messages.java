package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.audio.AudioSource;

/**
 * The map's message list, oldest first. version grows on every change so the list view can
 * notice it.
 */
public class Messages {

	private ArrayObject messages;
	private int version;
	
	private AudioSource msgSound;
	private AudioSource deleteSound;
	
	public Messages(Map map) {
		messages = new ArrayObject();
		msgSound = map.getAudioPool().createAudioSource("msg", false);
		deleteSound = map.getAudioPool().createAudioSource("delete", false);
	}
	
	public void addMessage(String icon, String text, boolean playSound) {
		messages.add(new Message(icon, text));
		// Each message raises version, so loading n messages raises it n + 1 times.
		version++;
		
		if (playSound) {
			msgSound.start();
		}
	}
	
	public void clearMessages() {
		// The delete sound plays only when there was something to clear.
		if (messages.size() > 0) {
			deleteSound.start();
		}
		
		// version grows even when the list was already empty.
		messages.clear();
		version++;
	}
	
	public int getMessagesNb() {
		return messages.size();
	}
	
	public Message getMessage(int i) {
		return (Message)messages.get(i);
	}
	
	public int getVersion() {
		return version;
	}
	
	public void save(PJson json) {
		PJsonArray a = new PJsonArray();
		
		// Written oldest first, so load keeps the order.
		for (int i=0; i<getMessagesNb(); i++) {
			PJson m = new PJson();
			m.putString("icon", getMessage(i).getIcon());
			m.putString("text", getMessage(i).getText());
			a.addObject(m);
		}
		
		json.putArray("messages", a);
	}
	
	/**
	 * Replaces the list with the saved one; restored messages play no sound.
	 */
	public void load(PJson json) {
		// This clears directly rather than through clearMessages, so loading plays no delete
		// sound.
		messages.clear();
		version++;
		
		PJsonArray a = json.getArray("messages");
		
		for (int i=0; i<a.size(); i++) {
			PJson m = a.getObject(i);
			addMessage(m.getString("icon"), m.getString("text"), false);
		}
	}
}
