/*
 * Checks which calls one click of the media view makes for each setting of its fields, reading
 * what the view logs under its tag through Robolectric's log.
 */
package com.mbridge.msdk.nativex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MBMediaViewClickListenerTest {
	final Context context = RuntimeEnvironment.getApplication();
	final MBMediaView view = new MBMediaView(context);

	/** What one click asked of the media view, once it showed the sound indicator and the progress view. */
	List<String> click() {
		// Cleared first so only this click's lines are read.
		ShadowLog.clear();
		view.performClick();
		List<String> asked = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MBMediaView.TAG)) {
			asked.add(item.msg);
		}
		// Every click must show both indicators; removing those two lines leaves only the calls
		// that differ by case.
		assertTrue(asked.remove("showSoundIndicator true") && asked.remove("showProgressView true"));
		return asked;
	}

	@Test
	public void clickGoesWhereTheViewStands() {
		view.fullScreen = true;
		view.allowFloating = true;
		// Full screen with floating allowed takes the full-screen path.
		assertEquals(Arrays.asList("fullScreenShowUI", "showFullScreenUI"), click());

		view.fullScreen = false;
		view.controller.playing = true;
		assertEquals(Arrays.asList("showControllerView", "showMiniWindow"), click());
		view.controller.loading = true;
		// Loading, or not playing, stops right after the controller view.
		assertEquals(Arrays.asList("showControllerView", "is loading or no playing return;"), click());
		view.controller.loading = false;
		view.controller.playing = false;
		assertEquals(Arrays.asList("showControllerView", "is loading or no playing return;"), click());

		// Once floatingView has a parent the click goes to the store, with the view's context,
		// though nothing plays.
		view.floatingView = new View(context);
		new FrameLayout(context).addView(view.floatingView);
		assertEquals(Arrays.asList("showControllerView", "openStore " + context, "不允许全屏 跳gp"), click());
		view.allowFloating = false;
		// With floating disallowed, the store opens with gpContext instead.
		view.gpContext = new ContextWrapper(context);
		assertEquals(Arrays.asList("showControllerView", "openStore " + view.gpContext, "不允许全屏 跳gp"), click());
	}
}
