/*
 * Manages the small link-mic video windows shown over a live room: each window is a LivePlayView
 * kept in a map keyed by uid and added as a child of one shared RelativeLayout. One shared
 * instance comes from getInstance. init sets the context and screen size and should run before
 * addLinkView, whose default window width is based on the screen width. addLinkView creates a
 * window and starts its RTMP or link stream, or resizes an existing one; the changeStepLevel
 * overloads reorder the layout's children, and confrenceViewCanMove turns dragging on or off. The
 * removal methods tear windows down, and clearData drops the layout and the shared instance so the
 * next cycle starts fresh.
 */
package com.belnorex.utils;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnorex.bean.MessageEvent;
import com.belnorex.live_base.widget.LinkTouchManager;
import com.belnorex.live_base.widget.LivePlayView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连麦界面管理类
 */
public class RoomLinkManager {

    private final String TAG = RoomLinkManager.class.getSimpleName();

    /**
     * Set by init and not used by the other methods shown here.
     */
    private Context mContext;
    /**
     * Parent of every small window. It is taken from the first addLinkView call while null, so
     * later contentLayout arguments are ignored until clearData resets it.
     */
    private RelativeLayout mContentLayout;
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance. clearData
     * sets it back to null so the next getInstance builds a new manager.
     */
    private static volatile RoomLinkManager linkManager;

    /**
     * Set by init. addLivePlayView uses a third of it as the default window width, so it is 0
     * until init runs.
     */
    private int mScreenWidth;
    /**
     * Screen height minus the status bar height, set by init.
     */
    private int mScreenHeight;

    /** 美化等级 */
    private int mBeautyLevel = 5;
    /** 美白等级 */
    private int mWhiteningLevel = 3;
    /** 红润等级  */
    private int mRuddyLevel = 2;
    /** 美颜风格 0:光滑 1:自然 2：朦胧 */
    private int mBeautyStyle = 0;

    /**
     * Small windows keyed by uid. android.util.ArrayMap orders entries by key hash code, which for
     * Integer is the value itself, so keyAt(i) walks the uids in ascending order.
     */
    private ArrayMap<Integer, LivePlayView> mPlayerMap;

    public RoomLinkManager() {
        mPlayerMap = new ArrayMap<>();
    }

    public static RoomLinkManager getInstance() {
        if (linkManager == null) {
            synchronized (RoomLinkManager.class) {
                if (linkManager == null) {
                    linkManager = new RoomLinkManager();
                }
            }
        }
        return linkManager;
    }

    /**
     * Emptying the map only forgets the windows. Their views stay in mContentLayout unless
     * removeAllPlayer runs first.
     */
    public void init(Context context) {
        mContext = context;
        mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        mScreenHeight = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusHeight(mContext);
        mPlayerMap.clear();
    }

    /** 调整小窗口所在层的层级 */
    public void changeStepLevel(int level) {
        // There is nothing to reorder before addLinkView has supplied the layout.
        if(mContentLayout == null)
            return;
        // Starts at index 3, so the first three children are never moved. Level 1 raises
        // LivePlayView children, level 0 raises all other children, and any other level does
        // nothing.
        // A raised child moves to the end and the next one takes its index, so i and n step back.
        for (int i = 3, n = mContentLayout.getChildCount(); i < n; i++) {
            View view = mContentLayout.getChildAt(i);
            if (view instanceof LivePlayView) {
                switch (level) {
                    case 1:
                        mContentLayout.bringChildToFront(view);
                        i--;
                        n--;
                        break;
                }
            } else {
                if (level == 0) {
                    mContentLayout.bringChildToFront(view);
                    i--;
                    n--;
                }
            }
        }
    }

    /**
     * 调整子窗口的层级
     * @param uid 小窗口id
     * @param zDepth true显示子窗口置顶，否则显示背景大流窗口最上
     */
    public void changeStepLevel(int uid, boolean zDepth) {
        // Does nothing when there are no windows, the uid has no window, or the layout is not set
        // yet.
        if(mPlayerMap != null && mPlayerMap.size() > 0) {
            if (mPlayerMap.containsKey(Integer.valueOf(uid))) {
                if (mContentLayout != null) {
                    LivePlayView playView = mPlayerMap.get(uid);
                    // When true, only this window is raised to the top. When false, it ends just
                    // above child 0, and every other window is then lifted above it.
                    if (zDepth == true) {
                        mContentLayout.bringChildToFront(playView);
                    } else {
                        //先把记录的大流大流号放到最底层
                        for (int i = 1, n = mContentLayout.getChildCount(); i < n; i++) {
                            // Child 0 stays at the bottom. Every other child except this window is
                            // raised, which leaves this window just above child 0. A raised child
                            // moves to the end, so i and n step back.
                            if (!mContentLayout.getChildAt(i).equals(playView)) {
                                mContentLayout.bringChildToFront(mContentLayout.getChildAt(i));
                                i--;
                                n--;
                            }
                        }
                        // Windows are raised in ascending uid order, so the one with the highest
                        // uid ends on top.
                        for (int i = 0; i < mPlayerMap.size(); i++) {
                            //将其他小窗口置于最上层
                            if (uid != mPlayerMap.keyAt(i)) {
                                mPlayerMap.get(mPlayerMap.keyAt(i)).bringToFront();
                            }
                        }

                    }
                }
            }
        }
    }


    /**
     *
     * @param isRtmp true:拉取RTMP,否则Rtc
     * @param uid 用户id
     * @param liveUrl 拉流地址
     * @param width 为0时默认屏宽1/3
     * @param contentLayout 放view的父容器
     */
    public void addLinkView(Activity activity, boolean isRtmp, int uid, String liveUrl,
                            int width, int height, int marginLeft, int marginTop,
                            RelativeLayout contentLayout) {
        if(mContentLayout == null) {
            mContentLayout = contentLayout;
        }
        // A uid of 0 or below always maps to key 1, so a second such call resizes the first window
        // instead of adding a new one.
        if (uid <= 0) {
            uid = 1;
        }
        // For a known uid only the size and margins change, and liveUrl and isRtmp are ignored.
        // Width and height are applied as given, without the 0 defaults that addLivePlayView uses.
        if (mPlayerMap.containsKey(uid)) {
            View view = mPlayerMap.get(uid);
            if (view != null && view instanceof LivePlayView) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.width = width;
                params.height = height;
                params.setMargins(marginLeft, marginTop, 0, 0);
                view.setLayoutParams(params);
            }
        } else {
            LivePlayView livePlayView = addLivePlayView(activity, uid, width, height, marginLeft, marginTop);
            // The tag holds the uid, and the stop callback posts its event only when a tag is
            // present.
            livePlayView.setTag(uid);
            livePlayView.setStreamUrl(liveUrl);
            livePlayView.setSmallLive(true);
            mPlayerMap.put(uid, livePlayView);
            // RTMP windows are made visible, unmuted and played with 5 as the last argument. Other
            // streams start through startLinkPlay.
            if (isRtmp) {
                livePlayView.setVisibility(View.VISIBLE);
                livePlayView.getLiveRoom().setMute(false);
                livePlayView.startPlay(true, liveUrl, 5);
            } else {
                livePlayView.startLinkPlay(true, liveUrl);
                // Overwrites the size chosen in addLivePlayView with the raw arguments, so a width
                // or height of 0 is stored as 0 here. The cast holds because addLivePlayView added
                // the view with RelativeLayout.LayoutParams.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) livePlayView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                livePlayView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 添加画面到界面
     */
    private LivePlayView addLivePlayView(Context context, int uid, int width, int height,
                                         int marginLeft, int marginTop) {
        // Needs mContentLayout to be set, which addLinkView does first. Example with width and
        // height both 0 on a screen 1080 pixels wide: the width is 1080 / 3 = 360 and the height
        // is (int)(360 / 0.65) = 553.
        LivePlayView livePlayView = new LivePlayView(context, true, true);
        int view_width, view_high;
        if (width == 0) {
            //默认三分之一屏宽度
            view_width = mScreenWidth / 3;
        } else {
            view_width = width;
        }
        if (height == 0) {
            view_high = (int) (view_width / 0.65f);
        } else {
            view_high = height;
        }
        // Each window gets its own LinkTouchManager. It is stored on the view so
        // confrenceViewCanMove can reattach its listener after detaching it.
        LinkTouchManager linkTouchManager = new LinkTouchManager(context, view_width, view_high, uid);
        livePlayView.setOnTouchListener(linkTouchManager.getLinkTouchListener());
        livePlayView.setLinkTouchManager(linkTouchManager);
        // When the window is stopped, this posts a MessageEvent "MessageDeleteInfo" whose data is
        // {"op":"endConfrence","uid":<uid>,"type":1}. The uid is the one captured when the view
        // was built, and nothing is posted if the view has no tag.
        livePlayView.setOnStopLinkMic(plRootView -> {
            //通知结束该用户的连麦
            Object tagObj = plRootView.getTag();
            if (tagObj != null) {
                int operId = (int) tagObj;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("op", "endConfrence");
                    jsonObject.put("uid", uid);
                    jsonObject.put("type", 1);
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setMsg("MessageDeleteInfo");
                    messageEvent.setData(jsonObject.toString());
                    EventBus.getDefault().post(messageEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view_width, view_high);
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);
        mContentLayout.addView(livePlayView, layoutParams);
        // A new window goes above all existing children until changeStepLevel reorders them.
        mContentLayout.bringChildToFront(livePlayView);//置于最上层
        mContentLayout.requestLayout();
        return livePlayView;
    }

    /**
     * 删除小窗口播放
     */
    public void removePlayer(String opDict) {
        if (StringUtils.isEmpty(opDict)) {
            return;
        }
        try {
            // The outer JSON must hold an "h5Dict" string that is itself JSON. Only when that
            // inner object has "op" is its "uid" read and the window removed; for example, an
            // inner {"op":..,"uid":7} removes window 7. A missing field or bad JSON throws
            // JSONException, which is printed, and nothing is removed. The uid is used as sent,
            // without the mapping of 0 and below to 1.
            JSONObject jsonObject = new JSONObject(opDict);
            String h5 = jsonObject.getString("h5Dict");
            JSONObject h5JsonObject = new JSONObject(h5);
            if (h5JsonObject.has("op")) {
                int uid = h5JsonObject.getInt("uid");
                removePlayer(uid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A uid of 0 applies canMove to every window, and any other uid applies it only to its own
     * window. canMove 0 detaches the drag listener, 1 restores the one from the window's
     * LinkTouchManager, and other values change nothing.
     */
    public void confrenceViewCanMove(int uid, int canMove) { //0：不可以移动，1：可以移动
        for (int i = 0; i < mPlayerMap.size(); i++) {
            if (uid == 0) {
                LivePlayView view = mPlayerMap.get(mPlayerMap.keyAt(i));
                if (view != null) {
                    switch (canMove) {
                        case 0:
                            view.setOnTouchListener(null);
                            break;
                        case 1:
                            view.setOnTouchListener(view.getLinkTouchManager().getLinkTouchListener());
                            break;
                    }
                }
            } else {
                if (uid == mPlayerMap.keyAt(i)) {
                    LivePlayView view = mPlayerMap.get(uid);
                    if (view != null) {
                        switch (canMove) {
                            case 0:
                                view.setOnTouchListener(null);
                                break;
                            case 1:
                                view.setOnTouchListener(view.getLinkTouchManager().getLinkTouchListener());
                                break;
                        }
                    }
                }
            }
        }
    }

    /** 删除所有小窗口 */
    public void removeAllPlayer() {
        if (mPlayerMap.size() > 0) {
            // Each removePlayer call deletes the entry at index 0, so the map shrinks by one per
            // pass and the loop ends.
            while (mPlayerMap.size() > 0) {
                int uid = mPlayerMap.keyAt(0);
                removePlayer(uid);
            }
        }
        mPlayerMap.clear();
    }

    private void removePlayer(int uid) {
        if (mPlayerMap.size() > 0
                && mPlayerMap.containsKey(uid)) {
            // Teardown order: leave the room, release and destroy the video view, destroy the
            // player, then detach it from the layout. The map entry is removed even when the
            // stored view is null.
            LivePlayView view = mPlayerMap.get(uid);
            if (view != null) {
                view.getLiveRoom().exitRoom();
                view.getTxCloudVideoView().removeVideoView();
                view.getTxCloudVideoView().onDestroy();
                view.destory();
                mContentLayout.removeView(view);
            }
            mPlayerMap.remove(Integer.valueOf(uid));
        }
    }


    /** 清理全部数据 */
    public void clearData() {
        // After this, getInstance returns a new manager, and the next addLinkView must supply the
        // layout again.
        removeAllPlayer();
        mPlayerMap.clear();
        mContentLayout = null;
        linkManager = null;
    }

}
