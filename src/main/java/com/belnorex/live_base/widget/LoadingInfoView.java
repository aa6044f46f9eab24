/*
 * Shows a spinner with an info line, built from the loading_info layout. init inflates that layout
 * into this frame and looks up three views, so the layout must hold contentLayout, loadingView and
 * infoTv. showInfo shows the group and starts the spinner; disMiss hides the group and stops it.
 */
package com.belnorex.live_base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnorex.utils.Helper;
import com.belnorex.utils.StringUtils;
import com.belnorex.widget.LoadingView;
import com.belnorex.youyulive.R;

/**
 * 加载提示View
 */
public class LoadingInfoView extends FrameLayout {

    /**
     * Parent of the spinner and the text, so hiding it hides both.
     */
    private LinearLayout mContentLayout;
    private LoadingView mLoadingView;
    private TextView mInfoTextView;

    public LoadingInfoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoadingInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.loading_info, this);
        mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        mLoadingView = (LoadingView) findViewById(R.id.loadingView);
        mInfoTextView = (TextView) findViewById(R.id.infoTv);
        // Sets the spinner to 32 dp, converted to pixels for the current screen.
        mLoadingView.setSize(Helper.dpToPixel(32, getContext()));
    }

    public void showInfo(String info) {
        mContentLayout.setVisibility(VISIBLE);
        // The text passes through StringUtils.emptyDataFormat and is always white.
        mInfoTextView.setText(StringUtils.emptyDataFormat(info));
        mInfoTextView.setTextColor(Color.WHITE);
        mInfoTextView.setVisibility(VISIBLE);
        mLoadingView.setVisibility(VISIBLE);
        mLoadingView.start();
    }

    public void disMiss() {
        if (mContentLayout != null) {
            // GONE takes the group out of layout; showInfo makes it visible again.
            mContentLayout.setVisibility(View.GONE);
            mLoadingView.stop();
        }
    }


}
