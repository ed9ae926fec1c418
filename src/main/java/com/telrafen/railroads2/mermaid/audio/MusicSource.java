/*
 * Holds a music filename and looping flag, and forwards volume and balance requests to its
 * MusicPool, which decides whether this source is the one played.
 */
package com.telrafen.railroads2.mermaid.audio;

public class MusicSource {

	private MusicPool pool;
	
	private String filename;
	private boolean looping;

	public MusicSource(MusicPool pool, String filename, boolean looping) {
		this.pool = pool;
		this.filename = filename;
		this.looping = looping;
	}

	public String getFilename() {
		return filename;
	}
	
	public void set(float volume, float balance) {
		pool.updateSource(this, volume, balance);
	}

	public boolean isLooping() {
		return looping;
	}
}
