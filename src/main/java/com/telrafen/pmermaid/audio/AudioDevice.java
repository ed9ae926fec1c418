/*
 * Owns the single SoundPool, capped at eight simultaneous streams on the music stream, and the
 * mute flag that sound sources and the music player check before playing. init must run after
 * AppState.init, since the constructor sets the starting mute state from hasAudio. Every buffer
 * made by createAudioBuffer is kept in sounds, so the load listener can forward each completed
 * sample id to all of them.
 */
package com.telrafen.pmermaid.audio;

import android.media.AudioManager;
import android.media.SoundPool;

import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.mermaid.audio.AudioBuffer;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.AudioSource;

public class AudioDevice {

	private SoundPool soundPool;
	
	private boolean muted;

	private static AudioDevice audioDevice;

	private ArrayObject sounds =new ArrayObject();
	
	private boolean inited =false;
	
	public static AudioDevice getAudioDevice() {
		return audioDevice;
	}

	private AudioDevice() {
		if (AppState.getAppState().hasAudio()) {
			unmute();
		} else {
			mute();
		}
		
		soundPool =new SoundPool(8,AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			
			@Override
			public void onLoadComplete(SoundPool sp, int sampleId, int status) {
				if (status==0) {
					// A successful load notifies every buffer, and only the one whose id matches
					// becomes ready.
					for (int i=0; i<sounds.size(); i++) {
						AudioBufferSoundPool sound =(AudioBufferSoundPool)sounds.get(i);
						
						sound.setReady(sampleId);
					}
				} else {
					Log.notif("ERROR SOUNDPOOL: " + status);
				}
				
			}
		});		
		
		if (soundPool!=null) {
			inited =true;
		}
	}

	private void releaseDevice() {

	}

	public void mute() {
		muted =true;
	}

	public void unmute() {
		muted =false;
	}

	public boolean isMute() {
		return muted;
	}

	public static void init() {
		audioDevice =new AudioDevice();
	}

	public static void release() {
		if (audioDevice!=null) {
			audioDevice.releaseDevice();
		}
	}
	
	public AudioBuffer createAudioBuffer(String filename) {
		AudioBufferSoundPool b;
		// The .ogg extension is appended here, so callers pass names without it.
		b =new AudioBufferSoundPool(getAudioDevice().soundPool,filename+".ogg");
		sounds.add(b);
		
		return b;
	}
	
	public static AudioSource createAudioSource(AudioPool pool, AudioBuffer buffer, boolean loop) {
		return new AudioSourceSoundPool(getAudioDevice().soundPool,pool,(AudioBufferSoundPool)buffer, loop);
	}
	
	public boolean isInited() {
		return inited;
	}
	
}
