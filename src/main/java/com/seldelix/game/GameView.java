/*
 * Runs the native game on an OpenGL ES 2 surface. The renderer steps a static counter once per
 * frame through five image decodes on a single-thread executor, then through five texture
 * creations on the GL thread, and only then updates and renders the game. Until that point each
 * frame draws the default screen instead. The constructor fills the static fields the renderer
 * reads, so it must run before the first surface callback. Touches become native phase codes.
 */
package com.seldelix.game;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import com.muzhiwan.embed.sdk.PopUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameView extends GLSurfaceView {

	static class GameRenderer implements GLSurfaceView.Renderer {

		/**
		 * Shared by the GL thread and the executor. Being volatile lets the next frame see the
		 * task's writes of 2, 5, 8, 11 and 14. The in-flight values 1, 4, 7, 10 and 13 hit the
		 * default branch and wait.
		 */
		static volatile int loading = 0;

		@Override
		public void onDrawFrame(GL10 gl) {
			double time = System.currentTimeMillis() / 1000.0d;
			// Taken before the switch, so the frame that moves 19 to 20 still draws the default
			// screen. Game rendering starts on the next frame.
			int stage = loading;

			// Images load on the background executor; the stages in between
			// wait until the loader task advances "loading".
			switch (loading) {
			case 0:
				loading = 1;
				Log.i("loading = ", "loading_Images_1");
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						GameLib.Textures(false, 1);
						loading = 2;
					}
				});
				break;
			// After each decode, one frame passes before the next decode starts. For example, 2
			// becomes 3 here, and the following frame launches image set 2.
			case 2:
				loading = 3;
				break;
			case 3:
				loading = 4;
				Log.i("loading = ", "loading_Images_2");
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						GameLib.Textures(false, 2);
						loading = 5;
					}
				});
				break;
			case 5:
				loading = 6;
				break;
			case 6:
				loading = 7;
				Log.i("loading = ", "loading_Images_3");
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						GameLib.Textures(false, 3);
						loading = 8;
					}
				});
				break;
			case 8:
				loading = 9;
				break;
			case 9:
				loading = 10;
				Log.i("loading = ", "loading_Images_4");
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						GameLib.Textures(false, 4);
						loading = 11;
					}
				});
				break;
			case 11:
				loading = 12;
				break;
			case 12:
				loading = 13;
				Log.i("loading = ", "loading_Images_5");
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						GameLib.Textures(false, 5);
						loading = 14;
					}
				});
				break;
			case 14:
				loading = 15;
				break;
			// Texture creation stays on the GL thread because it needs this thread's GL context.
			// One set is created per frame, from 15 up to 20.
			case 15:
				Log.i("loading = ", "loading_Textures_1");
				GameLib.Textures(true, 1);
				loading = 16;
				break;
			case 16:
				Log.i("loading = ", "loading_Textures_2");
				GameLib.Textures(true, 2);
				loading = 17;
				break;
			case 17:
				Log.i("loading = ", "loading_Textures_3");
				GameLib.Textures(true, 3);
				loading = 18;
				break;
			case 18:
				Log.i("loading = ", "loading_Textures_4");
				GameLib.Textures(true, 4);
				loading = 19;
				break;
			case 19:
				Log.i("loading = ", "loading_End");
				GameLib.Textures(true, 5);
				loading = 20;
				break;
			case 20:
				GameLib.Update(time);
				GameLib.Render(time);
				break;
			default:
				break;
			}
			if (stage != 20) {
				GameLib.RenderDefault(time);
			}
			PopUtils.capture(gl);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			Log.e("GameRenderer", "onSurfaceChanged");
			try {
				// A decode still running ends first, so it neither runs during Init nor sets
				// "loading" after the reset below.
				executorService.submit(new Runnable() {
					@Override
					public void run() {
					}
				}).get();
			} catch (Exception e) {
				e.printStackTrace();
			}
			GameLib.Init(width, height, assetManager,
					context_shared.getApplicationInfo().dataDir);

			// Reset after Init, so every surface change repeats the whole decode and texture
			// sequence from the first image set.
			loading = 0;
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			Log.e("GameRenderer", "onSurfaceCreated");
		}
	}

	private static AssetManager assetManager;
	public static Context context_shared;
	/**
	 * With a single worker, decodes run in order, and the empty task in onSurfaceChanged waits
	 * behind any queued one.
	 */
	private static ExecutorService executorService;
	private static GameRenderer gameRenderer;

	public GameView(Context context_in) {

		super(context_in);
		Log.e("GameView", "GameView");

		context_shared = context_in;
		assetManager = context_in.getAssets();
		executorService = Executors.newSingleThreadExecutor();

		setEGLContextClientVersion(2);

		gameRenderer = new GameRenderer();
		setRenderer(gameRenderer);
	}

	public void Back() {
		GameLib.Back();
	}

	public void Destroy() {
		GameLib.Destroy();
	}

	public void Pause() {
		// Native code pauses before the GL thread stops, and Resume restarts the GL thread before
		// native code resumes.
		GameLib.Pause();
		onPause();
	}

	public void Resume() {
		onResume();
		GameLib.Resume();
	}

	public void Start(final GameActivity gameActivity) {
		// Hands the shared purchase handler to native code as the NativeCalls object it calls back
		// into. This happens on every onStart.
		GameLib.InitCall(GooglePlayIAP.googlePlayIAP);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event == null) {
			Log.e("event 0", "!!!");
		}
		boolean handled = true;
		// The action is not masked, so pointer-up and pointer-down from extra fingers fall to
		// default and return false. The time passed is event uptime in milliseconds, unlike the
		// seconds given to Render.
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			GameLib.Touch(4, event.getX(), event.getY(), event.getEventTime());
			break;
		case MotionEvent.ACTION_DOWN:
			GameLib.Touch(1, event.getX(), event.getY(), event.getEventTime());
			break;
		case MotionEvent.ACTION_UP:
			GameLib.Touch(2, event.getX(), event.getY(), event.getEventTime());
			break;
		case MotionEvent.ACTION_MOVE:
			GameLib.Touch(3, event.getX(), event.getY(), event.getEventTime());
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
}
