/*
 * Plays one SoundPool stream from a buffer and keeps volume, pan and rate locally so they can be
 * applied when the stream starts. streamId is -1 until play returns a stream, and started marks a
 * live stream. Control methods return early when the source is released or the buffer has not
 * finished loading. A start made before loading finishes therefore does nothing and has to be
 * repeated.
 */
package com.telrafen.pmermaid.audio;

import android.media.SoundPool;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;

public class AudioSourceSoundPool implements AudioSource {

	private AudioPool audioPool;

	private SoundPool soundPool;

	private AudioBufferSoundPool audioBuffer;
	
	private int streamId;
	private boolean looping;
	
	private float leftVolume;
	private float rightVolume;
	
	private float rate;
	
	private float gain;
	
	private boolean started;
	
	public AudioSourceSoundPool(SoundPool soundPool, AudioPool audioPool, AudioBufferSoundPool audioBuffer, boolean looping) {
		super();
		this.soundPool =soundPool;
		this.audioPool =audioPool;
		this.audioBuffer =audioBuffer;

		streamId =-1;
		
		setPitch(1);
		setVolume(1,0);
		
		setLoop(looping);
	}

	
	private void setLoop(boolean looping) {
		this.looping = looping;
	}
	
	@Override
	public void pause() {
		if (soundPool==null) return;

		if (started==false) return;

		if (!audioBuffer.isReady()) return;
		
		if (streamId>0) {
			soundPool.pause(streamId);
		}
		
	}

	@Override
	public void resume() {
		if (soundPool==null) return;

		if (streamId<=0) return;
		
		if (!audioBuffer.isReady()) return;
		
		soundPool.resume(streamId);
	}

	@Override
	public void start() {
		
		if (soundPool==null) return;	
		
		if (audioBuffer==null) return;
		
		if (AudioDevice.getAudioDevice().isMute()) return;

		int loopParam;
		
		// A one-shot source that is already playing is stopped and played again from the start. A
		// looping one keeps playing, because started stays true; a loop value of -1 loops forever.
		if (!looping) {
			if (started) {
				stop();
			}
			
			loopParam =0;
		} else {
			loopParam =-1;
		}
		
		if (started) return;
		
		if (!audioBuffer.isReady()) {
			return;
		}
		
		// play returns 0 on failure, which leaves started false so a later start can retry.
		int s =soundPool.play(audioBuffer.getSoundId(), leftVolume, rightVolume, 1, loopParam, rate);
		streamId =s;
		
		if (s>0) {
			started =true;
		}

	}

	@Override
	public void stop() {
		if (soundPool==null) return;
		
		if (!started) return;
		
		// started is cleared first, so a source whose buffer is not ready still counts as stopped.
		started =false;

		if (!audioBuffer.isReady()) return;

		soundPool.stop(streamId);
		streamId =-1;
	}

	@Override
	public void setVolume(float v, float pan) {
		if (soundPool==null) return;

		pan =MathUtils.clamp(pan, -1, 1);
		
		gain =v;
		
		// Each side scales with its distance from the opposite pan end. For example, pan 0.5 with
		// gain 0.4 gives left 0.5*0.4=0.2 and right 1.5*0.4=0.6, each clamped to 0..1.
		leftVolume =MathUtils.clamp(PMath.sqrt((pan-1)*(pan-1))*gain,0,1);
		rightVolume =MathUtils.clamp(PMath.sqrt((pan+1)*(pan+1))*gain,0,1);

		if (!audioBuffer.isReady()) return;

		if (streamId>0) {
			soundPool.setVolume(streamId, leftVolume, rightVolume);
		}
	}

	@Override
	public float getVolume() {
		return gain;
	}
	
	@Override
	public void setPitch(float r) {
		if (soundPool==null) return;

		rate =r;
		
		if (!audioBuffer.isReady()) return;
		
		if (streamId>0) {
			soundPool.setRate(streamId,rate);
		}
	}

	@Override
	public void release() {
		if (audioPool==null) return;
		
		if (started) {
			stop();
		}
		
		audioPool.deleteAudioSource(this);
		audioPool =null;
		
		soundPool =null;
	}

}
