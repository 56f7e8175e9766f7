/*
 * Plays purchases end to end: the engine's sendBuy reaches the in-memory InAppBillingService
 * through GameActivity, the service's answer comes back through onActivityResult, and the engine's
 * Buy calls are compared. buy() returns the logged calls, so an empty list means the engine heard
 * nothing.
 */
package com.seldelix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayIAPTest {
	/**
	 * Owned purchases persist across buy calls within the test.
	 */
	final InAppBillingService billing = new InAppBillingService(RuntimeEnvironment.getApplication());
	ShadowActivity activity;

	/** The engine asks for item what; a purchase screen that opens answers, paid only if the test says so. */
	List<String> buy(int what, boolean paid) throws JSONException {
		ShadowLog.clear();
		ShadowActivity.IntentSenderRequest before = activity.getLastIntentSenderRequest();
		ShadowGameLib.calls.sendBuy(what);
		ShadowLooper.idleMainLooper();
		// A new intent-sender request means a purchase screen opened; only then is an answer
		// delivered.
		if (activity.getLastIntentSenderRequest() != before) {
			if (paid) {
				billing.pay();
			}
			answer(billing.answer());
		}
		return GameActivityTest.calls();
	}

	void answer(ActivityResult answer) {
		// Replays the answer with the launched request's code, then runs the main looper so posted
		// listener calls happen.
		activity.callOnActivityResult(activity.getLastIntentSenderRequest().requestCode, answer.getResultCode(), answer.getResultData());
		ShadowLooper.idleMainLooper();
	}

	List<String> owned() {
		return billing.getPurchases(3, "com.seldelix.thewarsii", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	}

	@Test
	public void buyingGold() throws Exception {
		activity = shadowOf(Robolectric.buildActivity(GameActivity.class).setup().get());
		// With no service bound, setup fails, so the engine hears nothing and a retry toast shows.
		assertEquals(Collections.emptyList(), buy(1, true));
		assertEquals("Please retry in a few seconds.", ShadowToast.getTextOfLatestToast());

		// From here bindService for the Play package connects to the in-memory service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing);
		activity = shadowOf(Robolectric.buildActivity(GameActivity.class).setup().get());
		ShadowToast.reset();
		// Item 4 opens no purchase screen and the engine hears nothing.
		assertEquals(Collections.emptyList(), buy(4, true));
		assertNull(activity.getLastIntentSenderRequest());
		// An unpaid answer gives the engine -1; a paid item 2 gives 2 and leaves nothing owned.
		assertEquals(Arrays.asList("Buy -1"), buy(1, false));
		assertEquals(Arrays.asList("Buy 2"), buy(2, true));
		assertTrue(owned().isEmpty());
		ShadowActivity.IntentSenderRequest paid = activity.getLastIntentSenderRequest();
		// A second purchase of item 2 opens a new screen.
		assertEquals(Arrays.asList("Buy -1"), buy(2, false));
		assertNotSame(paid, activity.getLastIntentSenderRequest());
		assertNull(ShadowToast.getTextOfLatestToast());

		// One purchase at a time; then the paid purchase's answer is lost, and item 3 stays owned.
		ShadowGameLib.calls.sendBuy(3);
		// Arrives while item 3's purchase is open, so it is refused with the retry toast.
		ShadowGameLib.calls.sendBuy(1);
		assertEquals("Please retry in a few seconds.", ShadowToast.getTextOfLatestToast());
		billing.pay();
		billing.answer();
		// The cancel arrives though the service recorded item 3 as paid, so item 3 stays owned.
		answer(new ActivityResult(Activity.RESULT_CANCELED, null));
		assertEquals(1, owned().size());
		paid = activity.getLastIntentSenderRequest();
		// Buying the owned item 3 opens no screen and gives -1, and afterwards item 3 is no longer
		// owned.
		assertEquals(Arrays.asList("Buy -1"), buy(3, false));
		assertSame(paid, activity.getLastIntentSenderRequest());
		assertTrue(owned().isEmpty());
	}
}
