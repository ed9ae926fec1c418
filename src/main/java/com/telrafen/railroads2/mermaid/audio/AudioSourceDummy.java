package com.telrafen.railroads2.mermaid.audio;

/**
 * Silent source handed out when the pool is not inited or a sound can't be loaded, so callers
 * never check for null.
 */
public class AudioSourceDummy implements AudioSource {

	@Override
	public void start() {
	}

	@Override
	public void setPitch(float pitch) {
	}

	@Override
	public void setVolume(float volume, float balance) {
	}

	@Override
	public float getVolume() {
		// Always zero, whatever setVolume was given, since this source never plays.
		return 0;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void release() {
	}
}
