package com.muzhiwan.embed.sdk;

import android.app.Activity;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the popup window SDK (not rebuilt): each call is logged under the tag "PopUtils";
 * capture does nothing.
 */
public class PopUtils {
	static final String TAG = "PopUtils";

	public static void xiaozemaliya(Activity activity) {
		Log.i(TAG, "xiaozemaliya");
	}

	public static void showWindow(Activity activity) {
		Log.i(TAG, "showWindow");
	}

	public static void hideWindow(Activity activity) {
		Log.i(TAG, "hideWindow");
	}

	public static void capture(GL10 gl) {
	}
}
