package com.mbridge.msdk.widget;

import android.view.View;

/**
 * Stand-in for the ad SDK's click listener base (not rebuilt): a click goes to a(view).
 */
public abstract class a implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		a(view);
	}

	protected abstract void a(View view);
}
