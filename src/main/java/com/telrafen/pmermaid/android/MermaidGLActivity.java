/*
 * Hosts the game in a full-screen activity that waits until the window first gains focus, when the
 * decor view has real dimensions, to set up the engine. At that point it initialises display info,
 * resource paths, app state, configuration, the audio device and the input manager in order. It
 * then swaps a placeholder view for the OpenGL surface view that drives rendering and touch. The
 * instance is kept in a static field so other classes, such as the audio loaders, can reach assets
 * through getContext, and it is the AppController the engine calls to exit or restart.
 */
package com.telrafen.pmermaid.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.telrafen.pmermaid.audio.AudioDevice;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.system.SystemInfo;
import com.telrafen.railroads2.R;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.processing.AppController;

public class MermaidGLActivity extends Activity implements AppController {
	
	private MermaidGLSurfaceView mGLView;
	/**
	 * Set in the constructor and never cleared, so getContext and getActivity return whichever
	 * instance was constructed last.
	 */
	private static Activity activity;

	/**
	 * Guards the one-time setup in onWindowFocusChanged, so later focus gains only hide the system
	 * bars again.
	 */
	private boolean glViewCreated =false;
	
	private AppState appState;
	
	public static Context getContext() {
		return activity;
	}
	
	public static Activity getActivity() {
		return activity;
	}
	
	private InputManager inputManager;
	
	public InputManager getInputManager() {
		return inputManager;
	}
	
	public MermaidGLActivity() {
		super();
		
		activity =this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hideSystemUI();
		
		// A ViewStub placeholder fills the window until the GL view replaces it on first focus.
		setContentView(new ViewStub(this));
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {			
		    hideSystemUI();

			// Setup runs here rather than in onCreate because the decor view width and height are
			// only meaningful once the window is laid out and focused.
			if (!glViewCreated) {

				int w =getWindow().getDecorView().getWidth();
				int h =getWindow().getDecorView().getHeight();
				
				Log.notif("DECORVIEW SIZE " + w + " " + h);
				
				Resources res =getResources();
				String screenType =res.getString(R.string.screen_type);

				SystemInfo.init(w,h,screenType.equals("phone"));
				
				String cpath =null;
				if (getExternalCacheDir()!=null) {
					cpath =getCacheDir().getAbsolutePath();
				}

				Log.notif("SAVEPATH: " +getFilesDir().getAbsolutePath() + " " + cpath);

				PResourceManager.init(getFilesDir().getAbsolutePath(), cpath);

				// AppState must be initialised before AudioDevice.init, whose constructor reads
				// hasAudio from it. SystemInfo and ConfigManager must be ready before the surface
				// view constructor reads the display size and scaling.
				AppState.init();
				appState =AppState.getAppState();
				
		    	ConfigManager.init();

				AudioDevice.init();
				
			    inputManager =new InputManager();
			    
			    mGLView = new MermaidGLSurfaceView(this, appState, this, inputManager);				
			    setContentView(mGLView);
				
				glViewCreated =true;
			}
		}
	}
	
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// The following call pauses the rendering thread.
		// If your OpenGL application is memory intensive,
		// you should consider de-allocating objects that
		// consume significant memory here.
		
		if (mGLView!=null) {
			mGLView.onPause();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The following call resumes a paused rendering thread.
		// If you de-allocated graphic objects for onPause()
		// this is a good place to re-allocate them.
		
		AppState appState =AppState.getAppState();
		
		// Null until first focus has run AppState.init, so a resume before that skips the refresh.
		if (appState!=null) {
			appState.getPackageManager().refresh();
		}
		
		
		if (mGLView!=null) {
			mGLView.onResume();
		}
		
	}

	@Override
	public void exit() {
		finish();
	}
	
	@Override
	public void restart() {
			
		// Finishes this activity and then launches the package's launch intent in a new task,
		// clearing activities above it.
		finish();
		
		PackageManager pm =getBaseContext().getPackageManager();
		Intent mStartActivity =pm.getLaunchIntentForPackage(getBaseContext().getPackageName());
		
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mStartActivity);
			
	}
}
