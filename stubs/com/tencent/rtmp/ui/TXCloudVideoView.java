/*
 * Stand-in for Tencent LiteAV's TXCloudVideoView, the view that shows a pusher's camera preview or
 * a player's stream. It is a real FrameLayout; the stand-in pusher and player put a plain View in
 * it as the video surface while previewing or playing (nothing is rendered: there is no camera or
 * decoder here).
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    private View mVideoView;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the video surface in this view, replacing the one shown before.
     */
    public void addVideoView(View videoView) {
        removeVideoView();
        mVideoView = videoView;
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes the video surface out of this view; does nothing when none is shown.
     */
    public void removeVideoView() {
        if (mVideoView != null) {
            removeView(mVideoView);
            mVideoView = null;
        }
    }

    public void onDestroy() {
        removeVideoView();
    }
}
