package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad SDK's media view (not rebuilt): a View whose clicks go to
 * MBMediaViewClickListener. What a click asks of the view is logged under the tag "MBMediaView".
 */
public class MBMediaView extends View {
	static final String TAG = "MBMediaView";

	boolean fullScreen;
	boolean allowFloating;
	View floatingView;
	Context gpContext;
	final Controller controller = new Controller();

	public MBMediaView(Context context) {
		super(context);
		setOnClickListener(new MBMediaViewClickListener(this));
	}

	static void showControllerView(MBMediaView view) {
		Log.i(TAG, "showControllerView");
	}

	static void showMiniWindow(MBMediaView view) {
		Log.i(TAG, "showMiniWindow");
	}

	static void showFullScreenUI(MBMediaView view) {
		Log.i(TAG, "showFullScreenUI");
	}

	static void openStore(MBMediaView view, Context context) {
		Log.i(TAG, "openStore " + context);
	}

	/** Stand-in for the video player's controls: playing and loading are as set. */
	static class Controller {
		boolean playing;
		boolean loading;

		void showSoundIndicator(boolean show) {
			Log.i(TAG, "showSoundIndicator " + show);
		}

		void showProgressView(boolean show) {
			Log.i(TAG, "showProgressView " + show);
		}

		boolean halfLoadingViewisVisible() {
			return loading;
		}

		boolean isPlaying() {
			return playing;
		}
	}
}
