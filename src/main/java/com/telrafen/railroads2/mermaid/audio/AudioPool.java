/*
 * Caches sound buffers by filename and keeps a list of the sources made from them, so that
 * pausing, resuming and releasing can reach every live source. createAudioSource gets a buffer
 * through getAudioBuffer, which looks it up in the map or has AudioDevice create it. It then wraps
 * the buffer in a device source and records that source in audioSourceList. When audio is switched
 * off or the device is not initialised, every public method returns at once and createAudioSource
 * hands back an AudioSourceDummy instead.
 */
package com.telrafen.railroads2.mermaid.audio;

import com.telrafen.pmermaid.audio.AudioDevice;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;

public class AudioPool {
	
	private boolean useAudio;

	private MapObject audioBuffers;
	
	private ArrayObject audioSourceList;
	private ArrayObject audioBufferList;
	
	public AudioPool(boolean useAudio) {
		this.useAudio = useAudio;
		
		audioBuffers = new MapObject();
		audioBufferList = new ArrayObject();
		audioSourceList = new ArrayObject();
	}
	
	public boolean isInited() {
		return useAudio && AudioDevice.getAudioDevice().isInited();
	}
	
	private AudioBuffer getAudioBuffer(String filename) {
		if (!isInited()) {
			return null;	
		}	
		
		AudioBuffer ab = (AudioBuffer)audioBuffers.get(filename);
		
		if (ab == null) {
			ab = AudioDevice.getAudioDevice().createAudioBuffer(filename);
			if (ab == null) {
				return null;
			}
			// A buffer that fails isValid is returned as null without being cached, so a later
			// request for the same file tries to create it again.
			if (!ab.isValid()) {
				return null;
			}
		}
			
		audioBuffers.put(filename, ab);
		audioBufferList.add(ab);
		
		return ab;
	}
	
	public void pauseAll() {
		if (!isInited()) {
			return;
		}
		for(int i=0; i < audioSourceList.size(); i=i+1) {
			AudioSource as = (AudioSource)audioSourceList.get(i);
			as.pause();
		}
	}
	
	public void resumeAll() {
		if (!isInited()) {
			return;
		}
		for(int i=0; i < audioSourceList.size(); i=i+1) {
			AudioSource as = (AudioSource)audioSourceList.get(i);
			as.resume();
		}		
	}
	
	/**
	 * Returns a dummy system if not inited
	 */
	public AudioSource createAudioSource(String filename, boolean repeat) {
		if (!isInited()) {
			return new AudioSourceDummy();
		}
		AudioBuffer ab = getAudioBuffer(filename);
		if (ab == null) {
			return new AudioSourceDummy();		
		}
		// The pool itself is passed to the device with the buffer.
		AudioSource audioSource = AudioDevice.createAudioSource(this, ab, repeat);
		
		audioSourceList.add(audioSource);
		
		return audioSource;
	}
	
	public void deleteAudioSource(AudioSource source) {
		if (!isInited()) {
			return;
		}
		audioSourceList.remove(source);
	}
	
	public void release() {
		if (!isInited()) {
			return;
		}
		
		// releasing a source removes it from the list
		while (audioSourceList.size() > 0) {
			AudioSource as = (AudioSource)audioSourceList.get(0);
			as.release();
		}
		
		// Buffers are released only after all sources built on them are gone.
		for(int i=0; i < audioBufferList.size(); i=i+1) {
			AudioBuffer ab = (AudioBuffer)audioBufferList.get(i);
			ab.release();
		}
	}
}
