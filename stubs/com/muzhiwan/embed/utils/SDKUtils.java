package com.muzhiwan.embed.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Replacement for the popup SDK's crash handler: logs an uncaught exception and hands it on to the
 * handler that was set before.
 */
public class SDKUtils {
	public static void setUnCaughtHandler(Activity activity) {
		final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable error) {
				Log.e("SDKUtils", "Uncaught exception in " + thread.getName(), error);
				if (before != null) {
					before.uncaughtException(thread, error);
				}
			}
		});
	}
}
