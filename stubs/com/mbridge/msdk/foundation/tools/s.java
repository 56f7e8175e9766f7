package com.mbridge.msdk.foundation.tools;

import android.util.Log;

/**
 * Stand-in for the ad SDK's log helper (not rebuilt): writes to android.util.Log.
 */
public final class s {
	public static void b(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void b(String tag, String msg, Throwable th) {
		Log.e(tag, msg, th);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
