/*
 * Controls for one playing sound: start, pitch, volume with balance, pause, resume, stop and
 * release.
 */
package com.telrafen.railroads2.mermaid.audio;

public interface AudioSource {
	
	void start();
	
	void setPitch(float pitch);
	
	void setVolume(float volume, float balance);
	
	float getVolume();
	
	void pause();
	
	void resume();
	
	void stop();
	
	void release();
}
