/*
 * Routes a tap on the media view to one of three outcomes, chosen by the view's allowFloating and
 * fullScreen flags and whether a floating view is attached: a mini window, the full-screen UI, or
 * opening the store. The listener keeps the media view it was built with, reads its flags and
 * controller on each tap and calls the view's static helpers. Any Throwable thrown along the way
 * is caught and passed to s.b with its message.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.mbridge.msdk.foundation.tools.s;
import com.mbridge.msdk.widget.a;

final class MBMediaViewClickListener extends a {
    final MBMediaView mediaView;

    MBMediaViewClickListener(MBMediaView mediaView) {
        this.mediaView = mediaView;
    }

    // Click handling: shows the mini window, the full-screen UI or opens the store
    @Override
    protected final void a(View view) {
        try {
            // Outside full screen the controller view is shown first, so the sound and progress
            // indicators below are shown on whichever branch follows.
            if (!this.mediaView.fullScreen) {
                MBMediaView.showControllerView(this.mediaView);
            }
            this.mediaView.controller.showSoundIndicator(true);
            this.mediaView.controller.showProgressView(true);
            // The mini window needs floating allowed, no full screen, and no attached floating
            // view (null or parentless); with a mini window already attached, a tap falls through
            // to the store branch.
            if (this.mediaView.allowFloating && !this.mediaView.fullScreen && (this.mediaView.floatingView == null || this.mediaView.floatingView.getParent() == null)) {
                // While loading or not playing, this tap does nothing further.
                if (this.mediaView.controller.halfLoadingViewisVisible() || !this.mediaView.controller.isPlaying()) {
                    s.b("MBMediaView", "is loading or no playing return;");
                } else {
                    MBMediaView.showMiniWindow(this.mediaView);
                }
            } else if (this.mediaView.fullScreen) {
                s.b("MBMediaView", "fullScreenShowUI");
                MBMediaView.showFullScreenUI(this.mediaView);
            } else {
                // gpContext is preferred when set; otherwise the tapped view's context opens the
                // store.
                if (this.mediaView.gpContext != null) {
                    MBMediaView.openStore(this.mediaView, this.mediaView.gpContext);
                } else {
                    MBMediaView.openStore(this.mediaView, view.getContext());
                }
                s.d("MBMediaView", "不允许全屏 跳gp");
            }
        } catch (Throwable th) {
            s.b("MBMediaView", th.getMessage(), th);
        }
    }
}
