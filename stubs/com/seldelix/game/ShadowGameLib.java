package com.seldelix.game;

import android.content.res.AssetManager;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine (the JNI library that GameLib loads, not rebuilt): a Robolectric
 * shadow of GameLib that skips loading the library, logs each call with its arguments under the tag
 * "GameLib" and returns plain values.
 */
@Implements(value = GameLib.class, isInAndroidSdk = false)
public class ShadowGameLib {
	public static final String TAG = "GameLib";
	/** What InitCall handed over: the engine calls the game through it. */
	public static NativeCalls calls;

	/**
	 * Robolectric runs this empty body in place of GameLib's static initializer, so none of
	 * GameLib's static setup runs.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	static boolean log(String call) {
		Log.i(TAG, call);
		return true;
	}

	@Implementation
	protected static void Back() {
		log("Back");
	}

	@Implementation
	protected static void Buy(int what) {
		log("Buy " + what);
	}

	@Implementation
	protected static boolean Destroy() {
		return log("Destroy");
	}

	@Implementation
	protected static void Init(int width, int height, AssetManager assetManager, String dataDir) {
		log("Init " + width + " " + height + " " + assetManager + " " + dataDir);
	}

	@Implementation
	protected static void InitCall(NativeCalls nativeCalls) {
		calls = nativeCalls;
		log("InitCall " + nativeCalls);
	}

	@Implementation
	protected static boolean Pause() {
		return log("Pause");
	}

	@Implementation
	protected static void Render(double time) {
		log("Render " + time);
	}

	@Implementation
	protected static void RenderDefault(double time) {
		log("RenderDefault " + time);
	}

	@Implementation
	protected static boolean Resume() {
		return log("Resume");
	}

	@Implementation
	protected static void Textures(boolean create, int which) {
		log("Textures " + create + " " + which);
	}

	@Implementation
	protected static int Touch(int phase, float x, float y, double time) {
		log("Touch " + phase + " " + x + " " + y + " " + time);
		return 0;
	}

	@Implementation
	protected static int Update(double time) {
		log("Update " + time);
		return 0;
	}
}
