/*
 * Streams background music from assets through one MediaPlayer and remembers the current track
 * name, so a repeated request for it does not restart playback. Playback begins asynchronously
 * when preparation completes. MediaPlayer calls are wrapped because they throw
 * IllegalStateException in the wrong state; setError then resets the player and clears current so
 * the next setSource loads again. fadePause and compute together dip the volume to silence and
 * back, with compute called with the elapsed time.
 */
package com.telrafen.pmermaid.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;

import java.io.IOException;

public class MusicPlayer {
 
	private MediaPlayer mediaPlayer;
	
	/**
	 * An empty string means no track.
	 */
	private String current ="";
	
	private float leftVolume =0;
	private float rightVolume =0;
	
	private boolean fadingOut;
	private float fadingOut_t;
	private boolean fadingPause;
	
	public MusicPlayer() {
		
		try {
			mediaPlayer =new MediaPlayer();
		
		
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				
				try {
					mp.start();
				} catch(IllegalStateException e) {
					setError();
				}
				
			}
		});
		
		
		} catch(Exception e) {
			Log.notif("EXC " + e);
		}
	}
	
	public void setError() {
		try {
			mediaPlayer.reset();
		} catch(IllegalStateException ignore) {
			
		}

		current ="";
	}
	
	public void setVolume(float v, float pan) {
		
		// Uses the same pan mapping as the sound sources but does not clamp pan; pan 0 with v 0.25
		// gives 0.25 on both sides. The player is only called when a side changes.
		float l =MathUtils.clamp(PMath.sqrt((pan-1)*(pan-1))*v,0,1);
		float r =MathUtils.clamp(PMath.sqrt((pan+1)*(pan+1))*v,0,1);
		
		if (leftVolume!=l || rightVolume!=r) {
			try {
				mediaPlayer.setVolume(l, r);
				leftVolume =l;
				rightVolume =r;
			} catch(IllegalStateException e) {
			}
		}
	}
	
	public void setSource(String f, boolean loop) {
		
		if (f==null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				
				mediaPlayer.reset();
			} catch(IllegalStateException e) {
				setError();
			}
			
			current ="";

			Log.notif("CURRENT " + current);
			
			return;
		}

		// While muted, the request is dropped without changing current.
		if (AudioDevice.getAudioDevice().isMute()) {
			Log.notif("CURRENT " + current);
			return;
		}

		Context activity =MermaidGLActivity.getContext();

		if (!current.equals(f)) {
			if (mediaPlayer.isPlaying()) {
				try {
					mediaPlayer.stop();
				} catch(IllegalStateException e) {
					setError();
				}
			}
			
			try {
				mediaPlayer.reset();
			} catch(IllegalStateException e) {
				setError();
			}
			
			try {
				AssetFileDescriptor file =activity.getAssets().openFd(f + ".ogg");
	
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				
				file.close();
				
				mediaPlayer.setLooping(loop);
				// A new track starts at volume 0.25.
				setVolume(0.25f,0);
				mediaPlayer.prepareAsync();

				fadingOut =false;
				fadingOut_t =1;

			} catch (IOException e) {
				Log.notif("EXC " + e);	
			} catch (IllegalStateException e) {
				setError();
			}
		}
		
		current =f;

		Log.notif("CURRENT " + current);
	}
	
	public void fadeout() {
		try {
			stop();
		} catch (Exception e) {
			Log.notif("EXC " + e);
		}
	}
	
	public void fadePause() {
		try {
			fadingPause =true;
			// fadingOut_t is a countdown that starts at 3.5, and each compute lowers it by dt/1E6.
			fadingOut_t =3.5f;
			setVolume(fadingOut_t*0.25f,0);
		} catch (Exception e) {
			Log.notif("EXC " + e);
		}
	}
	
	public void compute(float dt) {

		try {
			if (fadingPause) {
				fadingOut_t -=dt/1E6f;

				if (fadingOut_t<0) {
					fadingOut_t =0;
					fadingPause =false;
					setVolume(0.25f, 0);
				} else {
					// s changes only while the countdown passes from 3.5 to 3.3, and e only from
					// 0.2 to 0. Their sum times 0.25 is the volume, and once the countdown drops
					// below zero the volume is set back to 0.25.
					float s =1-MathUtils.smoothstep(3.5f, 3.3f, fadingOut_t);
					float e =MathUtils.smoothstep(0.2f, 0, fadingOut_t);
					float t =s+e;

					setVolume(t*0.25f,0);
				}
			}
		} catch (Exception e) {
			Log.notif("EXC " + e);
		}
	}
	
	public void stop() {
		try {
			mediaPlayer.stop();
			mediaPlayer.reset();
			// current is cleared so the next setSource, for any track, loads it again.
			current ="";
		} catch(Exception e) {
			setError();
		}
	}
	
	public void release() {
		try {
			mediaPlayer.release();
		} catch(Exception e) {
			setError();
		}
	}
}
