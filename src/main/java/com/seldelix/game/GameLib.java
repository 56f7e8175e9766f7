/*
 * Declares the JNI entry points of the native game library. The static block loads that library,
 * named by tag, when the class is first initialized, before any of these methods can run.
 */
package com.seldelix.game;

import android.content.res.AssetManager;

public class GameLib {

	public static final String tag = "ndk_game";

	public static native void Back();

	public static native void Buy(int what);

	public static native boolean Destroy();

	public static native void Init(int width, int height,
			AssetManager assetManager, String dataDir);

	public static native void InitCall(NativeCalls calls);

	public static native boolean Pause();

	public static native void Render(double time);

	public static native void RenderDefault(double time);

	public static native boolean Resume();

	public static native void Textures(boolean create, int which);

	/**
	 * Phase codes as GameView sends them: 1 down, 2 up, 3 move, 4 cancel.
	 */
	public static native int Touch(int phase, float x, float y, double time);

	public static native int Update(double time);

	static {
		System.loadLibrary(tag);
	}
}
