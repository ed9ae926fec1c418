package com.telrafen.railroads2.mermaid.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.audio.AudioDevice;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.railroads2.gamestate.game.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioPoolTest {

	@Test
	public void soundThatCannotLoadPlaysSilently() {
		// the engine's start order: files, settings, then the audio device
		MermaidGLActivity activity = Robolectric.buildActivity(MermaidGLActivity.class).setup().get();
		PResourceManager.init(activity.getFilesDir().getPath(), null);
		AppState.init();
		AudioDevice.init();

		AudioPool pool = new AudioPool(true);
		assertTrue(pool.isInited());

		AudioSource source = pool.createAudioSource("nosuchsound", false);
		assertTrue(source instanceof AudioSourceDummy);
		source.setVolume(1, 0);
		source.start();
		assertEquals(0f, source.getVolume(), 0f);
	}
}
