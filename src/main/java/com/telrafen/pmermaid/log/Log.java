/*
 * Writes messages to the Android log under one fixed tag, at info or error level; toast also shows
 * the message as a long toast on the current activity.
 */
package com.telrafen.pmermaid.log;

import android.app.Activity;
import android.widget.Toast;

import com.telrafen.pmermaid.android.MermaidGLActivity;

public class Log {

	private static final String TAG = "Railroads2";

	public static void notif(String message) {
		android.util.Log.i(TAG, message);
	}

	public static void error(String message) {
		android.util.Log.e(TAG, message);
	}

	/**
	 * Also logged, since a toast is gone after a few seconds.
	 */
	public static void toast(final String message) {
		notif(message);
		final Activity activity = MermaidGLActivity.getActivity();
		// With no activity, the message is only logged.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
