/*
 * Loads one asset file into a shared SoundPool and tracks whether that load has finished. The
 * constructor opens the asset through the activity's context and keeps the returned sound id;
 * valid stays false if the file cannot be opened. Completion arrives later through setReady, which
 * AudioDevice's load listener calls on every buffer, and a buffer only marks itself ready when the
 * id matches its own.
 */
package com.telrafen.pmermaid.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.railroads2.mermaid.audio.AudioBuffer;

import java.io.IOException;

public class AudioBufferSoundPool implements AudioBuffer {

	private String filename;
	private SoundPool soundPool;
	
	private boolean valid;
	private boolean ready;

	private int soundId;
	
	public AudioBufferSoundPool(SoundPool soundPool, String filename) {
		super();
		
		this.filename =filename;
		this.soundPool =soundPool;

		Context activity =MermaidGLActivity.getContext();
		
		valid =false;
		try {
			AssetFileDescriptor afd =activity.getAssets().openFd(filename);
			soundId =soundPool.load(afd, 1);
			
			afd.close();
			
			valid =true;
		} catch (IOException e) {
			valid =false;
		}
	}
	
	public void setReady(int soundId) {
		// The ready flag is read and written only under this object's lock, which isReady also
		// takes.
		synchronized(this) {
			if (this.soundId==soundId) {
				Log.notif("AUDIO READY " + filename);
				ready =true;
			}
		}
	}
	
	public int getSoundId() {
		return soundId;
	}
	
	@Override
	public boolean isValid() {
		return valid;
	}
	
	@Override
	public boolean isReady() {
		boolean r =false;
		
		synchronized(this) {
			r =ready;
		}
		
		return r;
	}

	@Override
	public void release() {
		if (soundPool!=null) {
			soundPool.unload(soundId);
		}

		soundPool =null;
	}
}
