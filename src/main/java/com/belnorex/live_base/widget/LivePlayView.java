/*
 * Plays or pushes a live video stream inside a layered RelativeLayout: a background image at the
 * bottom, the cloud video view above it, a loading overlay, and an optional close button at the
 * top right. The constructors first build these children and then create a LiveRoom bound to the
 * video view, whose status callbacks show or hide the overlay. Callers start work with startPlay,
 * startPreview or startLinkPlay and release it with destory, which also ends the EventBus
 * registration made during construction. EventBus messages for background, foreground and network
 * changes are handled in onEvent.
 */
package com.belnorex.live_base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.belnorex.bean.MessageEvent;
import com.belnorex.live_base.BaseRoom;
import com.belnorex.live_base.LiveRoom;
import com.belnorex.live_base.common.BeautyUitls;
import com.belnorex.utils.GlideUtils;
import com.belnorex.utils.StringUtils;
import com.belnorex.utils.ToastUtil;
import com.belnorex.utils.UIUtil;
import com.belnorex.widget.CustomToast;
import com.belnorex.youyulive.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 直播播放控件
 */
public class LivePlayView extends RelativeLayout {

    /**
     * Receives the video picture. LiveRoom is bound to it in initData, and again before preview or
     * play whenever LiveRoom reports no video view.
     */
    private TXCloudVideoView txCloudVideoView;
    private ImageView stopLinkMicIV;
    private Context mContext;
    private ImageView bgImage;
    /**
     * Read only in initView, so a change after construction does not add or remove the close
     * button.
     */
    private boolean showCloseImg = true;
    private LiveRoom liveRoom;
    private BeautyUitls mBeautyUtils;
    private String mStreamUrl;
    private OnStopLinkMic onStopLinkMic;
    private LinkTouchManager linkTouchManager;
    /**
     * Set by startPlay; only a pushing view forwards background and foreground events to LiveRoom.
     */
    private boolean mIsPushLive = false;
    private InfiniteScrollingView mLoadingView;
    private LoadingInfoView mSmallLoadingView;
    /**
     * Set by the LiveRoom status callbacks. The large overlay is hidden only while this and
     * mWebviewLoading are both true.
     */
    private boolean mLiveLoading = false;
    private boolean mWebviewLoading = false;
    /**
     * Chooses LoadingInfoView over the scrolling banner. It must be set before initView runs,
     * which only the three-argument constructor does.
     */
    private boolean mSmallLive;

    public LivePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
        // initView must come first, because initData hands txCloudVideoView to LiveRoom.
        initData(context);
    }

    public LivePlayView(Context context, boolean showCloseImg) {
        super(context);
        mContext = context;
        this.showCloseImg = showCloseImg;
        initView(context, null);
        initData(context);
    }

    public LivePlayView(Context context, boolean showCloseImg, boolean smallLive) {
        super(context);
        mContext = context;
        this.showCloseImg = showCloseImg;
        this.mSmallLive = smallLive;
        initView(context, null);
        initData(context);
    }

    private void initView(Context context, AttributeSet attrs) {

        // The check keeps a second construction path from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LivePlayView);
            showCloseImg = typedArray.getBoolean(R.styleable.LivePlayView_showCloseImg, true);
            typedArray.recycle();
        }
        setBackgroundColor(Color.TRANSPARENT);

        bgImage = new ImageView(mContext);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bgImage.setLayoutParams(layoutParams);
        this.addView(bgImage);
        bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // 14 dp; the close button below is twice this, a 28 dp square.
        int margin = (int) UIUtil.dp2px(mContext, 14);

        txCloudVideoView = new TXCloudVideoView(mContext);
        txCloudVideoView.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(txCloudVideoView, params);

        // Only one of the two loading views is created; the other field stays null for the life of
        // the view.
        if (mSmallLive) {
            mSmallLoadingView = new LoadingInfoView(mContext);
            mSmallLoadingView.showInfo("");
            LayoutParams loadingParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mSmallLoadingView, loadingParams);
        } else {
            mLoadingView = new InfiniteScrollingView(mContext);
            LayoutParams loadViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(mLoadingView, loadViewParams);
            mLoadingView.setDuration(10 * 1000);
            // The banner runs from construction, so loading shows before any stream starts.
            mLoadingView.startAnim();
        }

        if (showCloseImg) {
            stopLinkMicIV = new ImageView(mContext);
            stopLinkMicIV.setImageResource(R.drawable.button_close);
            stopLinkMicIV.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(2 * margin, 2 * margin);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.addView(stopLinkMicIV, closeParams);
            stopLinkMicIV.setOnClickListener(view -> {
                if (onStopLinkMic != null) {
                    onStopLinkMic.onStop(this);
                }
            });
        }

    }

    /**
     * 设置背景图的url，为空时显示黑色背景
     */
    public void setBgImageUrl(String url, boolean forceDecode) {
        if (getContext() == null || bgImage == null) return;

        // A null or empty url clears any image and shows plain black; otherwise Glide loads the
        // url into the background image.
        if (TextUtils.isEmpty(url)) {
            bgImage.setBackgroundResource(0);
            bgImage.setImageResource(0);
            bgImage.setBackgroundColor(Color.BLACK);
            return;
        }
        GlideUtils.glideImg(getContext(), url, bgImage);

    }

    /**
     * 初始化liveRoom
     */
    private void initData(Context context) {

        liveRoom = new LiveRoom(context);
        mBeautyUtils = new BeautyUitls(context, liveRoom);
        // Network trouble clears mLiveLoading and shows the overlay. Recovery sets it and tries to
        // hide the overlay, which for the large view also needs setWebviewLoading(true).
        liveRoom.addLiveStatusListener(new BaseRoom.LiveStatusListener() {
            @Override
            public void showNetStatusInfo(String info) {
                LivePlayView.this.setLiveLoading(false);
                LivePlayView.this.showLoading();
            }

            @Override
            public void disNetStatusInfo() {
                LivePlayView.this.setLiveLoading(true);
                LivePlayView.this.disMissLoading();
            }

            @Override
            public void rePlayLive() {
                // Asks other parts of the app, through a regetPushOrPullUrl event, to fetch a new
                // stream address; this view does not restart the stream itself.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setMsg("regetPushOrPullUrl");
                messageEvent.setData("");
                EventBus.getDefault().post(messageEvent);
            }

        });
        liveRoom.setCloudVideoView(txCloudVideoView);
    }

    /**
     * Measures this view with exact specs of its current size and lays it out at its current
     * bounds.
     */
    private final Runnable measureAndLayout = () -> {
        measure(
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Besides the normal request, each call queues measureAndLayout, so this view also runs
        // its own measure and layout on a later turn of the main loop.
        post(measureAndLayout);
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        // If the view was built large and setSmallLive(true) came later, mSmallLoadingView is null
        // and control falls through to the banner.
        if (mSmallLive) {
            if (mSmallLoadingView != null) {
                mSmallLoadingView.showInfo("");
                return;
            }
        }
        if (mLoadingView != null) {
            mLoadingView.startAnim();
        }

    }

    /**
     * 设置直播地址加载完成状态
     */
    public void setLiveLoading(boolean liveLoading) {
        mLiveLoading = liveLoading;
    }

    /**
     * 设置h5地址加载完成
     */
    public void setWebviewLoading(boolean webviewLoading) {
        mWebviewLoading = webviewLoading;
    }

    /**
     * 隐藏loading
     */
    public void disMissLoading() {
        if (mSmallLive) {
            if (mSmallLoadingView != null) {
                mSmallLoadingView.disMiss();
                return;
            }
        }
        // The banner stops only after both the stream and the web page have reported loaded; while
        // either flag is false it keeps running.
        if (mLoadingView != null && mLiveLoading && mWebviewLoading) {
            mLoadingView.stopAnim();
        }
    }

    /**
     * 重置tx view的大小和位置
     *
     * @param w 宽度
     * @param h 高度
     * @param x 距左边
     * @param y 距上边
     */
    public void changeVideoViewSize(int w, int h, int x, int y) {
        // Values are in pixels, offsets from this view's top-left corner. The cast holds because
        // the video view was added with RelativeLayout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txCloudVideoView.getLayoutParams();
        params.width = w;
        params.height = h;
        params.setMargins(x, y, 0, 0);
        txCloudVideoView.setLayoutParams(params);
    }

    /**
     * 设置link mic 点操作
     */
    public void setLinkTouchManager(LinkTouchManager linkTouchManager) {
        this.linkTouchManager = linkTouchManager;
    }

    /**
     * 获取link mic 的点操作
     */
    public LinkTouchManager getLinkTouchManager() {
        return linkTouchManager;
    }

    /**
     * 开始本地预览
     */
    public void startPreview(String streamUrl) {
        if (StringUtils.isEmpty(streamUrl)) {
            CustomToast.makeCustomText(mContext, "直播流地址不能为空");
            return;
        }
        // Only the banner is hidden here; a small overlay is left as it is.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.INVISIBLE);
        }
        mStreamUrl = streamUrl;
        if (liveRoom.getVideoView() == null) {
            liveRoom.setCloudVideoView(txCloudVideoView);
        }
        liveRoom.startLocalPreview();
    }


    /**
     * 拉流播放
     */
    public void startPlay(String liveUrl) {
        if (StringUtils.isEmpty(liveUrl)) {
            ToastUtil.showToast(mContext, "直播流地址不能为空！");
            return;
        }
        // videoQuality is passed only to pushRoom, so the 2 has no effect on this pull path.
        startPlay(false, liveUrl, 2);
    }

    /**
     * 推流或拉流播放
     */
    public void startPlay(boolean isPush, String liveUrl, int videoQuality) {
        if (StringUtils.isEmpty(liveUrl)) {
            CustomToast.makeCustomText(mContext, isPush ? "推流地址异常，请稍后重试！" : "拉流地址异常，请个稍后重试");
            return;
        }
        // The overlay shows before connecting and is hidden later by the LiveRoom status callback.
        showLoading();
        this.mIsPushLive = isPush;
        this.mStreamUrl = liveUrl;
        if (liveRoom.getVideoView() == null) {
            liveRoom.setCloudVideoView(txCloudVideoView);
        }
        // Push sends with the given quality; pull enters the room with link mic off.
        if (mIsPushLive) {
            liveRoom.pushRoom(liveUrl, videoQuality);
        } else {
            liveRoom.enterRoom(false, liveUrl);
        }

    }


    /**
     * 连麦播放
     *
     * @param linkMic 是否是连麦状态
     */
    public void startLinkPlay(boolean linkMic, String liveUrl) {
        // Unlike startPlay, there is no empty-url check and the loading overlay is not shown.
        mStreamUrl = liveUrl;
        liveRoom.enterRoom(linkMic, liveUrl);
    }

    /**
     * 获取美颜工具类
     */
    public BeautyUitls getBeautyUtils() {
        return mBeautyUtils;
    }

    /**
     * 停止播流
     */
    public void stopPushLivePlay() {
        if (liveRoom == null) return;
        liveRoom.exitRoom();

    }

    /**
     * 闪光灯的开关
     */
    public void SetShinning(boolean isShinning) {
        if (liveRoom != null) {
            liveRoom.turnOnFlashLight(!isShinning);
        }
    }

    /**
     * 切换摄像头
     */
    public void seCamera(String camera) {
        if (liveRoom != null) {
            liveRoom.switchCamera();
        }
    }

    /**
     * 获取直播view
     */
    public TXCloudVideoView getTxCloudVideoView() {
        return txCloudVideoView;
    }

    /**
     * 获取关闭连麦按钮图标
     */
    public ImageView getStopLinkMicIV() {
        return stopLinkMicIV;
    }

    /**
     * 设置关闭按钮响应
     */
    public void setOnStopLinkMic(OnStopLinkMic onStopLinkMic) {
        this.onStopLinkMic = onStopLinkMic;
    }

    /**
     * 设置关闭按钮图标显示状态
     */
    public void setCloseImgVisible(int visible) {
        if (stopLinkMicIV != null) {
            stopLinkMicIV.setVisibility(visible);
        }

    }

    /**
     * 获取播流url
     */
    public String getStreamUrl() {
        // An empty stored url falls back to the address LiveRoom holds.
        if (StringUtils.isEmpty(mStreamUrl)) {
            return liveRoom.getLiveUrl();
        }
        return mStreamUrl;
    }

    public void setStreamUrl(String mStreamUrl) {
        this.mStreamUrl = mStreamUrl;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 获取liveRoom
     */
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    public void setSmallLive(boolean smallLive) {
        this.mSmallLive = smallLive;
    }

    /**
     * 销毁
     */
    public void destory() {
        // Leaves the room before destroying the video view it renders into, then unregisters so
        // later events no longer reach this view.
        if (liveRoom != null) {
            liveRoom.exitRoom();
        }
        mStreamUrl = null;
        showCloseImg = false;
        if (bgImage != null) {
            bgImage.setImageResource(0);
            bgImage.setImageDrawable(null);
            bgImage.setBackgroundResource(0);
        }
        if (txCloudVideoView != null) {
            txCloudVideoView.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * As a sticky subscriber, it gets the last sticky MessageEvent at registration as well as
     * later posts, all on the main thread. The message text must not be null, since a string
     * switch on null throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MessageEvent messageEvent) {
        switch (messageEvent.getMsg()) {
            case "onBackground":
                if (mIsPushLive && liveRoom != null) {
                    liveRoom.switchToBackground();
                }
                break;
            case "onFront":
                if (mIsPushLive && liveRoom != null) {
                    liveRoom.switchToForeground();
                }
                break;
            case "MessageNetInfo":
                // For this message the data must be a Boolean, or the cast throws. Only a
                // connected state triggers a request for a new url.
                boolean isConnected = (boolean) messageEvent.getData();
                if (isConnected) {
                    MessageEvent events = new MessageEvent();
                    events.setMsg("regetPushOrPullUrl");
                    events.setData("");
                    EventBus.getDefault().post(events);
                }
                break;
        }

    }

    /**
     * Callback for the close button; it receives this LivePlayView.
     */
    public interface OnStopLinkMic {
        void onStop(View v);
    }


}
