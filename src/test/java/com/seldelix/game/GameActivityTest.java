/*
 * Drives GameActivity under Robolectric and checks, in order, the engine calls that ShadowGameLib
 * logs and the popup calls that PopUtils logs, for launch, lifecycle steps, keys, touches and
 * frames. calls() reads them back from the shared log, so each test clears the log before the
 * steps it checks. Launch also checks the toast, the swapped crash handler, the content view and
 * the object handed to InitCall.
 */
package com.seldelix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game screen: run alone, this class is the README's start. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Before
	public void printLog() {
		// Echoes every log line to standard output, so a failing test shows the whole call
		// sequence.
		ShadowLog.stream = System.out;
	}

	/** What the engine and the popup SDK were asked, in order, leaving out RenderDefault. */
	static List<String> calls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// RenderDefault comes on every loading frame, so it is left out here; the frame test
			// counts it separately.
			if ((item.tag.equals(ShadowGameLib.TAG) || item.tag.equals("PopUtils")) && !item.msg.startsWith("RenderDefault")) {
				calls.add(item.msg);
			}
		}
		return calls;
	}

	@Test
	public void launch() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

		assertEquals("更多精彩内容请访问拇指玩：www.muzhiwan.com", ShadowToast.getTextOfLatestToast());
		assertNotSame(before, Thread.getDefaultUncaughtExceptionHandler());
		assertSame(GameActivity.gameView, shadowOf(activity).getContentView());
		// The object given to the engine through InitCall must be the one GooglePlayIAP keeps.
		assertSame(GooglePlayIAP.googlePlayIAP, ShadowGameLib.calls);
		assertEquals(Arrays.asList("xiaozemaliya", "InitCall " + ShadowGameLib.calls, "Resume", "showWindow"), calls());
	}

	@Test
	public void lifecycle() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		ShadowLog.clear();
		// setup already ran create, start and resume; stop adds no call to the expected list.
		controller.pause().resume().pause().stop().destroy();

		assertEquals(Arrays.asList("Pause", "hideWindow", "Resume", "showWindow", "Pause", "hideWindow", "Destroy"), calls());
	}

	@Test
	public void backKeyGoesToTheEngine() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		ShadowLog.clear();

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Back goes to the engine instead of finishing the activity; other keys are not handled.
		assertFalse(activity.isFinishing());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals(Arrays.asList("Back"), calls());
	}

	@Test
	public void touchGoesToTheEngine() {
		Robolectric.buildActivity(GameActivity.class).setup();
		ShadowLog.clear();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL }) {
			// ACTION_DOWN reaches the engine as phase 1, UP as 2, MOVE as 3 and CANCEL as 4, each
			// with x, y and the event time 1500 as a double.
			assertTrue(GameActivity.gameView.onTouchEvent(MotionEvent.obtain(0, 1500, action, 10, 20, 0)));
		}
		// A second pointer going down returns false and reaches the engine not at all.
		int secondPointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		assertFalse(GameActivity.gameView.onTouchEvent(MotionEvent.obtain(0, 1500, secondPointerDown, 10, 20, 0)));

		assertEquals(Arrays.asList("Touch 1 10.0 20.0 1500.0", "Touch 2 10.0 20.0 1500.0", "Touch 3 10.0 20.0 1500.0",
				"Touch 4 10.0 20.0 1500.0"), calls());
	}

	@Test
	public void framesLoadImagesThenTexturesThenRunTheGame() throws InterruptedException {
		Robolectric.buildActivity(GameActivity.class).setup();
		Application app = RuntimeEnvironment.getApplication();
		GameView.GameRenderer renderer = new GameView.GameRenderer();
		// Starts at 20 so the test sees onSurfaceChanged reset it to 0, then waits, for at most
		// 10000 frames, until loading reaches 20 again.
		GameView.GameRenderer.loading = 20;
		ShadowLog.clear();

		renderer.onSurfaceChanged(null, 800, 480);
		assertEquals(0, GameView.GameRenderer.loading);
		int frames = 0;
		for (; GameView.GameRenderer.loading != 20 && frames < 10000; frames++) {
			renderer.onDrawFrame(null);
			Thread.sleep(1);
		}
		// One frame after loading must run the game itself.
		renderer.onDrawFrame(null);

		// Only loop frames draw the default screen; the extra frame does not.
		assertEquals(frames, ShadowLog.getLogsForTag(ShadowGameLib.TAG).stream().filter(item -> item.msg.startsWith("RenderDefault")).count());
		List<String> calls = calls();
		// Init gets the surface size, asset manager and data directory; textures 1 to 5 then come
		// with create false, then again with true.
		assertEquals(Arrays.asList("Init 800 480 " + app.getAssets() + " " + app.getApplicationInfo().dataDir,
				"Textures false 1", "Textures false 2", "Textures false 3", "Textures false 4", "Textures false 5",
				"Textures true 1", "Textures true 2", "Textures true 3", "Textures true 4", "Textures true 5"), calls.subList(0, 11));
		double seconds = Double.parseDouble(calls.get(11).substring("Update ".length()));
		// The time is seconds since the epoch, here within a minute of now, and Update and Render
		// get the same value.
		assertEquals(System.currentTimeMillis() / 1000.0, seconds, 60);
		assertEquals(Arrays.asList("Update " + seconds, "Render " + seconds), calls.subList(11, 13));
	}
}
