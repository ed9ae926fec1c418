/*
 * Shares one MusicPlayer among many MusicSource objects so that only the loudest requested source
 * plays. init must come first, because player stays null until then. Each MusicSource.set reaches
 * updateSource, which either changes the volume of the current source or switches the player to a
 * louder one.
 */
package com.telrafen.railroads2.mermaid.audio;

import com.telrafen.pmermaid.audio.MusicPlayer;

public class MusicPool {

	private MusicPlayer player;
	
	private MusicSource current;
	private float currentVolume;
	
	public void init(MusicPlayer player) {
		this.player = player;
	}
	
	public MusicSource createMusicSource(String filename, boolean looping) {
		return new MusicSource(this, filename, looping);
	}
	
	public void updateSource(MusicSource source, float volume, float balance) {
	
		if (current == source) {
			currentVolume = volume;
			player.setVolume(volume, balance);
		}
		else if (volume > currentVolume) {
			current = source;
			currentVolume = volume;
			player.setSource(source.getFilename(), source.isLooping());	
			player.setVolume(volume, balance);
		}
		
		if (current != null) {
			// Once the current volume falls to about zero, playback stops and any source can take
			// over.
			if (currentVolume < 0.00000001f) {
				current = null;
				player.setSource(null, false);
			}
		}
	}
	
	public void release() {
		current = null;
		currentVolume = 0;
		player.setSource(null, false);
	}

	public void pauseAll() {
		player.setVolume(0, 0);
	}
}
