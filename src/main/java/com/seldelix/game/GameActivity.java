/*
 * Hosts the game in a single activity: onCreate shows a notice, sets up the popup helpers, crash
 * handler and purchase handling, then makes a GameView the whole content and keeps it in a static
 * field. The lifecycle callbacks and the back key forward to that view, and activity results go to
 * the purchase handler first. Every callback after onCreate dereferences gameView, so onCreate
 * must run before them.
 */
package com.seldelix.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.muzhiwan.embed.sdk.PopUtils;
import com.muzhiwan.embed.utils.SDKUtils;

import java.lang.reflect.Method;

public class GameActivity extends Activity {

	static GameView gameView = null;
	static boolean ready = false;

	@Override
	public Resources getResources() {// 从基础上下文获取资源，失败时使用默认资源
		Method method;
		Resources mResources = null;
		try {
			// getBaseContext is reached through reflection, so any failure, including a null base
			// context, drops to the catch and to Activity's own resources.
			method = this.getClass().getMethod("getBaseContext");
			Context ctx = (Context) method.invoke(this);
			mResources = ctx.getResources();
		} catch (Exception e) {
			e.printStackTrace();
			mResources = super.getResources();
		}
		return mResources;
	}

	@Override
	protected void onCreate(Bundle state) {
		Toast.makeText(
				this,
				"更多精彩内容请访问拇指玩：www.muzhiwan.com",
				Toast.LENGTH_LONG).show();
		Log.e("GameActivity", "onCreate");
		super.onCreate(state);

		/* 拇指玩代码 */
		PopUtils.xiaozemaliya(this);
		SDKUtils.setUnCaughtHandler(this);
		new GooglePlayIAP().setupIAPOnCreate(this);
		// The application context is passed, not the activity, and the view stores it statically
		// for the renderer.
		gameView = new GameView(getApplication());
		setContentView(gameView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result the purchase handler reports as handled (true) is not passed on to the
		// superclass.
		if (!GooglePlayIAP.googlePlayIAP.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		Log.e("GameActivity", "onDestroy");
		gameView.Destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gameView.Back();
			// Returning true consumes the back key, so the platform default never finishes the
			// activity; native code decides what back does.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		Log.e("GameActivity", "onPause");
		gameView.Pause();
		super.onPause();
		PopUtils.hideWindow(this);
	}

	@Override
	protected void onResume() {
		Log.e("GameActivity", "onResume");
		gameView.Resume();
		super.onResume();
		PopUtils.showWindow(this);
	}

	@Override
	protected void onStart() {
		Log.e("GameActivity", "onStart");
		gameView.Start(this);
		super.onStart();
	}
}
