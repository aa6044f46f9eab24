/*
 * Exposes the live-room player to React Native JavaScript as the native module "PlayerManager".
 * Every @ReactMethod returns at once when no activity is current, and most of them post their work
 * to the UI thread. There they parse a JSON string argument and drive either the LivePlayView held
 * by the PlayerManager given through setPlayerManager or the shared RoomLinkManager that manages
 * co-streaming link views. Events flow the other way through EventBus, where MessageEvent posts
 * are re-emitted to JavaScript as device events. shareDataToNative arms a screenshot listener that
 * opens a QR share dialog, and onStartShare renders that dialog to an image on a background thread
 * before handing it to ShareUtils. destory tears down the listener, any pending share, the link
 * views and the player manager.
 */
package com.belnorex.rn_module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.views.view.ReactViewGroup;
import com.galbelix.exports.share.ShareUtils;
import com.tencent.rtmp.TXLiveBase;
import com.belnorex.bean.MessageEvent;
import com.belnorex.bean.UserInfo;
import com.belnorex.dialog.QRDialog;
import com.belnorex.live_base.widget.LivePlayView;
import com.belnorex.rn_manager.PlayerManager;
import com.belnorex.utils.FileUtils;
import com.belnorex.utils.GlideTopRoundTransform;
import com.belnorex.utils.PrefsHelper;
import com.belnorex.utils.QRUtil;
import com.belnorex.utils.RoomLinkManager;
import com.belnorex.utils.SDCardUtils;
import com.belnorex.utils.ScreenShotListenManager;
import com.belnorex.utils.ScreenUtils;
import com.belnorex.utils.StringUtils;
import com.belnorex.utils.ToastUtil;
import com.belnorex.utils.log.LogUtils;
import com.belnorex.widget.CustomToast;
import com.belnorex.youyulive.MainActivity;
import com.belnorex.youyulive.R;
import com.belnorex.youyulive.permission.PermissionActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance exists per React context. It registers itself with EventBus when constructed and
 * stays registered until the catalyst instance is destroyed, so MessageEvents reach it only during
 * that span.
 */
public class PlayerModule extends ReactContextBaseJavaModule {

    /**
     * Supplies the LivePlayView that nearly every method drives. Most methods call it without a
     * null check, so setPlayerManager must have run before JavaScript calls them.
     */
    private PlayerManager mPlayerManager;
    /**
     * Package-visible so ShareCallbackListener can reach the current activity through it. It is
     * also used here to emit device events to JavaScript and to resolve React views by tag.
     */
    ReactApplicationContext mReactContext;

    /**
     * These views belong to the most recent QR dialog. They are rebound each time a screenshot
     * opens a new dialog, and onStartShare snapshots qr_layout from them.
     */
    private ImageView screenShotIv, qrImgIv, wechat, wechatFriend;
    private ProgressBar progressBar;
    private QRDialog mQrDialog;
    private TextView qrNickTv, qrRoomIDTv;
    private LinearLayout qr_layout;
    /**
     * Path of the latest screenshot reported by the listener.
     */
    private String path;
    /**
     * Created lazily on the first startScreenShotListen call and reused afterwards.
     */
    private ScreenShotListenManager screenShotListenManager;
    /**
     * Only the latest share render is kept, because each onStartShare overwrites it. destory
     * disposes it so a pending save or share does not run after teardown.
     */
    private Disposable mShareDisposable;

    private final String TAG = "PlayerModule";

    /**
     * Recomputed by addLink and nativeFindView. The height is the real screen height minus the
     * status bar, so y fractions in addLink scale against the area below the status bar.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * This one directory is shared by three methods: isWriteLog points LogUtils output at it,
     * passPath lists it and isClearLog empties it.
     */
    private final String BEAUTY_LOG_PATH = SDCardUtils.getBasePath() + "beautyLog";

    /**
     * Guards startScreenShotListen so the listener is registered only once; stopScreenShotListen
     * resets it.
     */
    private boolean isHasScreenShotListener = false;

    /**
     * React view tag stored by nativeFindView and looked up again by bringWebviewToFront; 0 means
     * no view has been moved.
     */
    private int mGroupViewTag = 0;

    public PlayerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
        // The guard avoids a second registration, which EventBus rejects for the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public String getName() {
        return "PlayerManager";
    }


    /**
     * Every method that touches the live view depends on this having been called first.
     */
    public void setPlayerManager(PlayerManager playerManager) {

        this.mPlayerManager = playerManager;

    }

    @ReactMethod
    public void passPath(final Callback callback) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder stringBuilder = new StringBuilder();

                File logDir = new File(BEAUTY_LOG_PATH);

                if (logDir.exists() && logDir.isDirectory()) {


                    File[] logFiles = logDir.listFiles();


                    if (logFiles != null && logFiles.length > 0) {
                        for (File logFile : logFiles) {


                            stringBuilder.append(logFile.getAbsolutePath()).append(",");

                        }


                    }

                }

                // Drops the trailing comma left by the loop. Once the runnable runs, the callback
                // is invoked whether or not anything was found.
                callback.invoke(stringBuilder.length() > 1 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "");

            }
        });


    }


    @ReactMethod
    public void isWriteLog(final boolean isOpen) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.setEnable(isOpen);
                LogUtils.setLogLevel(LogUtils.LogLevel.DEBUG);

                LogUtils.setLogDir(BEAUTY_LOG_PATH);


            }
        });

    }

    @ReactMethod
    public void isClearLog(final boolean isClear) {

        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Checked again inside the runnable because the activity can go away between
                // posting and running.
                Activity mActivity = getCurrentActivity();
                if (mActivity == null) return;

                if (isClear) {

                    LogUtils.clearLogDir(BEAUTY_LOG_PATH);
                }
            }
        });

    }

    @ReactMethod
    public void setPrettyValue(final String value) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (StringUtils.isEmpty(value)) {
                    ToastUtil.showToast(getCurrentActivity(), "当前美颜数据异常，请退出重试");
                    return;
                } else {
                    mPlayerManager.getLivePlayView().getBeautyUtils().setBeautyParam(value);
                }
            }
        });

    }

    @ReactMethod
    public void setCamera(final String params) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(params)) {
                    return;
                }

                try {
                    JSONObject param = new JSONObject(params);
                    if (param.has("status")) {
                        boolean isOpen = param.getString("status").equals("yes");
                        mPlayerManager.getLivePlayView().getLiveRoom().switchCamera();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @ReactMethod
    public void setPreviewFullscreen(String param) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int screenWidth = ScreenUtils.getScreenWidth(getCurrentActivity());
                int screenHeight = ScreenUtils.getScreenHeight(getCurrentActivity());
                mPlayerManager.getLivePlayView().changeVideoViewSize(screenWidth, screenHeight, 0, 0);
            }
        });

    }

    @ReactMethod
    public void setMirro(String param) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
    }

    @ReactMethod
    public void setMute(final String params) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(params)) {
                    return;
                }

                try {
                    JSONObject param = new JSONObject(params);
                    if (param.has("status")) {
                        String status = param.getString("status");
                        boolean isOpen = status.equals("yes");
                        mPlayerManager.getLivePlayView().getLiveRoom().setMute(isOpen);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @ReactMethod
    public void setShinning(final String params) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject(params);
                    if (param.has("status")) {
                        boolean isOpen = param.getString("status").equals("yes");
                        mPlayerManager.getLivePlayView().getLiveRoom().turnOnFlashLight(!isOpen);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @ReactMethod
    public void setResolution(final String params) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(params)) {
                    return;
                }

                try {
                    JSONObject param = new JSONObject(params);
                    boolean isAdjust_resolution = param.getString("isAdjustResolution").equals("y");
                    boolean isAdjust_bitrate = param.getString("isAdjustBitrate").equals("y");
                    int type = param.getInt("type");
                    mPlayerManager.getLivePlayView().getLiveRoom().setVideoQuality(type, isAdjust_bitrate, isAdjust_resolution);

                } catch (JSONException e) {
                }
            }
        });

    }

    @ReactMethod
    public void openDebug(String param) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
    }

    @ReactMethod
    public void addPusher(final String params) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MainActivity curActivty = (MainActivity) getCurrentActivity();
                    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    curActivty.checkPermission(new PermissionActivity.CheckPermListener() {
                        @Override
                        public void superPermission() {
                            addLink(true, params);
                        }

                        @Override
                        public void deniedPermission() {

                            CustomToast.makeCustomText(curActivty, "开播需要开启摄像头/麦克风/存储权限");

                        }
                    }, R.string.camera_audio_storage_permission, permissions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @ReactMethod
    public void addPlayer(final String params) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addLink(false, params);
            }
        });

    }

    @ReactMethod
    public void removePusher(final String params) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RoomLinkManager.getInstance().removePlayer(params);
            }
        });
    }

    @ReactMethod
    public void removePlayer(final String params) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RoomLinkManager.getInstance().removePlayer(params);
            }
        });

    }


    @ReactMethod
    public void endAllConfrence(final String params) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject(params);
                    if (param.has("userType") && "Audience".equals(param.getString("userType"))) {
                        mPlayerManager.getLivePlayView().startPlay(mPlayerManager.getLivePlayView().getStreamUrl());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RoomLinkManager.getInstance().clearData();
            }
        });


    }

    @ReactMethod
    public void bringConfrenceViewDownByUid(final int uid) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RoomLinkManager.getInstance().changeStepLevel(uid, false);
            }
        });

    }

    @ReactMethod
    public void rePullWithUrl(final String url, final String params) {
        if (getCurrentActivity() == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayerManager.getLivePlayView().showLoading();
                if (StringUtils.isEmpty(params)) {
                    mPlayerManager.getLivePlayView().startPlay(url);
                    mPlayerManager.getLivePlayView().setLiveLoading(false);
                } else {
                    try {
                        JSONObject parmaes = new JSONObject(params);
                        if (parmaes.has("status")) {
                            int status = parmaes.getInt("status");
                            mPlayerManager.getLivePlayView().startLinkPlay(status == 1, url);
                            mPlayerManager.getLivePlayView().setLiveLoading(false);
                        } else {
                            mPlayerManager.getLivePlayView().startPlay(url);
                            mPlayerManager.getLivePlayView().setLiveLoading(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mPlayerManager.getLivePlayView().startPlay(url);
                        mPlayerManager.getLivePlayView().setLiveLoading(false);
                    }


                }
            }
        });

    }

    @ReactMethod
    public void rePushWithUrl(final String url) {
        if (getCurrentActivity() == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mPlayerManager.getLivePlayView().startPlay(true, url, 2);
                mPlayerManager.getLivePlayView().setLiveLoading(false);
            }
        });

    }

    @ReactMethod
    public void setConfrenceViewLayer(final String params) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject paramsObjset = new JSONObject(params);
                    int type = paramsObjset.getInt("type");
                    RoomLinkManager.getInstance().changeStepLevel(type);
                } catch (JSONException e) {
                }
            }
        });


    }

    @ReactMethod
    public void setConfrenceBackgroundImage(final String params) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject parm = new JSONObject(params);
                    if (parm.has("imageUrl")) {
                        String imageUrl = parm.getString("imageUrl");
                        boolean isUserAvatarBG = false;
                        if (parm.has("op")) {
                            isUserAvatarBG = "setUserAvatarBG".equals(parm.getString("op"));
                        }
                        LivePlayView livePlayView = mPlayerManager.getLivePlayView();
                        if (livePlayView != null) {
                            livePlayView.setBgImageUrl(StringUtils.isEmpty(imageUrl) ? "" : imageUrl, isUserAvatarBG);
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });

    }

    @ReactMethod
    public void changeRenderMode(final String params) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject parmas = new JSONObject(params);
                    if (parmas.has("type")) {
                        int type = parmas.getInt("type");
                        mPlayerManager.getLivePlayView().getLiveRoom().setRenderModel(type == 0);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        });

    }

    @ReactMethod
    public void setConfrenceCanMove(final String params) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject paramsObjset = new JSONObject(params);
                    int uid = paramsObjset.getInt("uid");
                    int canMove = paramsObjset.getInt("canMove");
                    RoomLinkManager.getInstance().confrenceViewCanMove(uid, canMove);
                } catch (JSONException e) {
                }

            }
        });


    }


    /**
     * Shared by addPusher and addPlayer and run on the UI thread. param carries "anchorid" and a
     * string "h5Dict" whose JSON gives uid, url and the fractions w, h, x and y. Width is w times
     * the screen width, and height is h times that width. x scales the screen width, and y scales
     * the height below the status bar.
     */
    private void addLink(boolean isPusher, String param) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        LivePlayView livePlayView = mPlayerManager.getLivePlayView();
        if (livePlayView == null) {
            return;
        }

        screenWidth = ScreenUtils.getScreenWidth(getCurrentActivity());
        screenHeight = ScreenUtils.getScreenRealHeight(getCurrentActivity()) - ScreenUtils.getStatusHeight(getCurrentActivity());
        try {
            JSONObject paramObject = new JSONObject(param);
            int anchorid = paramObject.getInt("anchorid");
            if (!paramObject.has("h5Dict")) return;
            JSONObject h5Dict = new JSONObject(paramObject.getString("h5Dict"));
            int uid = h5Dict.getInt("uid");
            // Truncating w gives 1 for a full-width view (w 1.0), while any w below 1, such as
            // 0.5, gives 0.
            int isFullScreen = (int) h5Dict.getDouble("w");
            // On a screen 1080 wide with 2320 usable height, w 0.5, h 1.333, x 0.25 and y 0.1 give
            // a 540x719 view at (270, 232).
            int viewWidth = (int) (screenWidth * h5Dict.getDouble("w"));
            int viewHeight = (int) (viewWidth * h5Dict.getDouble("h"));
            int x = (int) (screenWidth * h5Dict.getDouble("x"));
            int y = (int) (screenHeight * h5Dict.getDouble("y"));
            UserInfo userInfo = (UserInfo) PrefsHelper.getInstance().getClassData("UserInfo", UserInfo.class);
            // When the pusher is the logged-in user who is also the anchor, no link view is added.
            // That user's own preview is resized instead, filling the usable height when w is 1.
            if (isPusher && userInfo != null && anchorid == Integer.valueOf(userInfo.getId())) {
                livePlayView.changeVideoViewSize(viewWidth, isFullScreen == 1 ? screenHeight : viewHeight, x, y);
                return;
            }
            String url = h5Dict.getString("url");
            // An empty stream url shows a toast and adds no view.
            if (!StringUtils.isEmpty(url)) {
                if (isPusher) {
                    /*
                     * host 切换为第5通道
                     * */
                    livePlayView.getLiveRoom().changePlay(livePlayView.getLiveRoom().getLiveUrl(), 5);
                }
                RoomLinkManager.getInstance().addLinkView(getCurrentActivity(), isPusher, uid, url, viewWidth, viewHeight, x, y, livePlayView);
            } else {
                ToastUtil.showToast(getCurrentActivity(), "流地址异常");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void bringWebviewToFront() {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        LivePlayView playView = mPlayerManager.getLivePlayView();
        if (playView == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (playView != null) {
                    View view = playView.findViewWithTag(mGroupViewTag);
                    playView.bringChildToFront(view);
                }
            }
        });

    }

    @ReactMethod
    public void bringConfrenceViewUpByUid(final int uid) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RoomLinkManager.getInstance().changeStepLevel(uid, true);
            }
        });
    }

    @ReactMethod
    public void showWebLoading() {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayerManager != null && mPlayerManager.getLivePlayView() != null) {
                    mPlayerManager.getLivePlayView().setWebviewLoading(false);
                    mPlayerManager.getLivePlayView().showLoading();
                }
            }
        });
    }

    @ReactMethod
    public void stopLoadingAnim() {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayerManager != null && mPlayerManager.getLivePlayView() != null) {
                    mPlayerManager.getLivePlayView().setWebviewLoading(true);
                    mPlayerManager.getLivePlayView().disMissLoading();
                }
            }
        });
    }

    @ReactMethod
    public void startPush() {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayerManager != null && mPlayerManager.getLivePlayView() != null && !StringUtils.isEmpty(mPlayerManager.getLivePlayView().getStreamUrl())) {
                    mPlayerManager.getLivePlayView().startPlay(true, mPlayerManager.getLivePlayView().getStreamUrl(), 2);
                    mPlayerManager.getLivePlayView().getLiveRoom().setMute(false);
                    getCurrentActivity().getWindow().getDecorView().requestLayout();
                }
            }
        });

    }

    @ReactMethod
    public void destory() {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mPlayerManager) {
                    stopScreenShotListen();
                }
                if (mShareDisposable != null && !mShareDisposable.isDisposed()) {
                    mShareDisposable.dispose();
                }

                RoomLinkManager.getInstance().clearData();
                mPlayerManager.destory();

                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                getCurrentActivity().getWindow().getDecorView().requestLayout();
                            }
                        },
                        400);
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        switch (messageEvent.getMsg()) {
            case "regetPushOrPullUrl":
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("regetPushOrPullUrl", messageEvent.getData());
                break;
            case "MessageTouchInfo":
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("confrenceViewFrame", messageEvent.getData());
                break;
            case "MessageClickInfo":
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("touchConfrenceView", messageEvent.getData());
                break;
            case "MessageDeleteInfo":
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("endConfrence", messageEvent.getData());
                break;
        }
    }

    @ReactMethod
    public void shareDataToNative(final String param, final String userId, final String roomId, final String userName) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startScreenShotListen(param, userId, roomId, userName);
            }
        });

    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    private void startScreenShotListen(String param, String userId, String roomId, String userName) {
        if (screenShotListenManager == null) {
            screenShotListenManager = ScreenShotListenManager.newInstance(mReactContext.getBaseContext());
        }

        if (!isHasScreenShotListener && screenShotListenManager != null) {
            screenShotListenManager.setListener(
                    path -> {

                        PlayerModule.this.path = path;
                        if (mQrDialog != null) {
                            if (mQrDialog.getDialog() != null && mQrDialog.getDialog().isShowing()) {
                                mQrDialog.dismiss();
                            }
                        }

                        // A fresh dialog is initialised from dialog_layout for each screenshot,
                        // and every view field is rebound to it so onStartShare snapshots the
                        // current one.
                        mQrDialog = QRDialog.getInstance().init(getCurrentActivity(), R.layout.dialog_layout).setCancelButton(null);
                        qr_layout = mQrDialog.getView(R.id.qr_layout);

                        mQrDialog.getView(R.id.avLoad);
                        screenShotIv = mQrDialog.getView(R.id.iv);
                        progressBar = mQrDialog.getView(R.id.avLoad);


                        qrImgIv = mQrDialog.getView(R.id.qr_iv);

                        wechat = mQrDialog.getView(R.id.wechat);
                        wechatFriend = mQrDialog.getView(R.id.wechat_friend);

                        qrNickTv = mQrDialog.getView(R.id.qr_nickTv);
                        qrRoomIDTv = mQrDialog.getView(R.id.qr_roomIDTv);

                        qrNickTv.setText(StringUtils.emptyDataFormat(userName));
                        qrRoomIDTv.setText("ID:" + roomId);
                        // The QR image encodes the param passed to shareDataToNative; when
                        // createQR returns null the QR view stays empty.
                        Bitmap bitmap = QRUtil.createQR(getCurrentActivity(), param);
                        if (bitmap != null) {
                            //设置二维码
                            Glide.with(getCurrentActivity())
                                    .load(bitmap)
                                    .into(qrImgIv);
                        }

                        progressBar.setVisibility(View.GONE);

                        RequestOptions requestOptions = new RequestOptions();
                        // Skipping the memory cache makes a screenshot saved at a path already
                        // shown load anew instead of reusing the earlier image;
                        // GlideTopRoundTransform is applied with 6.
                        requestOptions.skipMemoryCache(true).transform(new GlideTopRoundTransform(getCurrentActivity(), 6));
                        Glide.with(getCurrentActivity())
                                .asDrawable()
                                .load(path)
                                .apply(requestOptions)
                                .into(screenShotIv);

                        // Button type 0 shares to ShareType.WECHAT, and type 1 to WECHAT_MOMENT.
                        wechat.setOnClickListener(view -> {
                            onStartShare(mQrDialog, 0);
                        });
                        wechatFriend.setOnClickListener(view -> {

                            onStartShare(mQrDialog, 1);
                        });


                    });
            screenShotListenManager.startListen();
            isHasScreenShotListener = true;
        }
    }

    /**
     * Does nothing if the activity is finishing or destroyed. Snapshotting and saving run on a new
     * thread, while sharing and dismissing the dialog run on the main thread. The disposable is
     * stored so destory can cancel it.
     */
    private void onStartShare(QRDialog qrDialog, int type) {
        if (getCurrentActivity().isDestroyed() || getCurrentActivity().isFinishing()) {
            return;
        }
        CustomToast.makeCustomText(getCurrentActivity(), getCurrentActivity().getResources().getString(R.string.open_share));

        String imgPath = "" + FileUtils.createImgFile(getCurrentActivity());

        Observable<String> observable = Observable.create(emitter -> {

            // createBitmap copies the drawing cache before caching is turned off, because turning
            // it off discards the cached bitmap.
            qr_layout.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(qr_layout.getDrawingCache());
            qr_layout.setDrawingCacheEnabled(false);
            String path = QRUtil.saveBitmapForSdCard(imgPath, bitmap);
            emitter.onNext(path);
        });
        // Any type other than 0 selects WECHAT_MOMENT. The dialog is dismissed right after
        // shareImage is called, not when the share finishes.
        Consumer<String> consumer = (savedPath) -> {

            ShareUtils.shareImage(getCurrentActivity(), type == 0 ? ShareUtils.ShareType.WECHAT : ShareUtils.ShareType.WECHAT_MOMENT, savedPath, new ShareCallbackListener(this));
            if (qrDialog != null) {
                qrDialog.dismiss();
            }

        };

        mShareDisposable = observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);


    }

    /**
     * Clearing the flag lets a later shareDataToNative register the listener again with new
     * values.
     */
    private void stopScreenShotListen() {
        if (isHasScreenShotListener && screenShotListenManager != null) {
            screenShotListenManager.stopListen();
            isHasScreenShotListener = false;
        }
    }

    @ReactMethod
    public void setLicenceURLAndKey(final String params) {
        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject parmas = new JSONObject(params);
                    String url = "";
                    String key = "";
                    if (parmas.has("url")) {
                        url = parmas.getString("url");
                    }
                    if (parmas.has("key")) {
                        key = parmas.getString("key");
                    }
                    if (StringUtils.isEmpty(url) || StringUtils.isEmpty(key)) {
                        return;
                    }

                    TXLiveBase.getInstance().setLicence(getCurrentActivity().getBaseContext(), url, key);

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });

    }

    @ReactMethod
    public void nativeFindView(final String param) {

        Activity mActivity = getCurrentActivity();
        if (mActivity == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int viewTag = Integer.valueOf(param);
                    mGroupViewTag = viewTag;
                    if (viewTag == 0) {
                        return;
                    }

                    View view = getViewByTag(mReactContext, viewTag);
                    ReactViewGroup parent = (ReactViewGroup) view.getParent();
                    LivePlayView livePlayView = mPlayerManager.getLivePlayView();
                    if (livePlayView == null) {
                        return;
                    }
                    screenWidth = ScreenUtils.getScreenWidth(getCurrentActivity());
                    screenHeight = ScreenUtils.getScreenRealHeight(getCurrentActivity()) - ScreenUtils.getStatusHeight(getCurrentActivity());


                    if (parent != null) {
                        parent.removeView(view);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(0, ScreenUtils.getStatusHeight(getCurrentActivity()), 0, 0);

                        view.setLayoutParams(params);
                        // Tagging with the boxed int lets bringWebviewToFront find the view
                        // through findViewWithTag, which compares tags with equals.
                        view.setTag(viewTag);
                        livePlayView.addView(view);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Returns null when the hierarchy manager can't be reached; otherwise resolveView maps the
     * React tag to its Android view.
     */
    public View getViewByTag(ReactContext reactContext, int viewTag) {
        NativeViewHierarchyManager manager = getNativeViewHierarchyManager(reactContext);
        if (manager == null) return null;
        return manager.resolveView(viewTag);
    }

    /**
     * Reaches React Native's view hierarchy manager by reflection, reading the mOperationsQueue
     * field of the UIImplementation and then mNativeViewHierarchyManager of that queue. A missing
     * field or blocked access is printed and returns null.
     */
    public NativeViewHierarchyManager getNativeViewHierarchyManager(ReactContext reactContext) {
        UIImplementation uiImplementation = null;

        try {
            uiImplementation = reactContext.getNativeModule(UIManagerModule.class).getUIImplementation();
            Field queueField = uiImplementation.getClass().getDeclaredField("mOperationsQueue");
            queueField.setAccessible(true);
            UIViewOperationQueue uiViewOperationQueue = (UIViewOperationQueue) queueField.get(uiImplementation);
            Field managerField = UIViewOperationQueue.class.getDeclaredField("mNativeViewHierarchyManager");
            managerField.setAccessible(true);
            return (NativeViewHierarchyManager) managerField.get(uiViewOperationQueue);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }


}
