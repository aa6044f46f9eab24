/*
 * Hosts the app's React Native screen and drives its startup: it shows a loading view, starts the
 * location service, registers a receiver for update broadcasts, and initializes the SDK, retrying
 * every three seconds until that succeeds. Once the SDK is ready, launch extras decide how the JS
 * bundle loads: from the assets, from a downloaded bundle file, or after an update prompt. Update
 * broadcasts and the version dialog share a VersionBean kept in PrefsHelper, which records the
 * current bundle version and any skipped versions with the time they were skipped. EventBus
 * "getPermission" events become runtime permission requests, and the outcome is emitted back to
 * JS. Destroying the activity kills the whole process.
 */
package com.belnorex.youyulive;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.jiguang.imui.messagelist.ReactIMUIPackage;
import cn.reactnative.modules.update.UpdatePackage;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.beefe.picker.PickerViewPackage;
import com.bolan9999.SpringScrollViewPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.cmcewen.blurview.BlurViewPackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.github.wusuopu.RNIdle.RNIdlePackage;
import com.horcrux.svg.SvgPackage;
import com.imagepicker.ImagePickerPackage;
import com.galbelix.exports.share.ShareUtils;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rnfs.RNFSPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.umeng.analytics.MobclickAgent;
import com.belnorex.bean.MessageEvent;
import com.belnorex.bean.VersionBean;
import com.belnorex.live_base.widget.LoadingInfoView;
import com.belnorex.rn_package.HUDReactPackage;
import com.belnorex.rn_package.LivePlayPackage;
import com.belnorex.rn_package.LoginPackage;
import com.belnorex.rn_package.NativeOtherHomePagePackage;
import com.belnorex.rn_package.OpenSettingsPackage;
import com.belnorex.rn_package.ToastMsgPackage;
import com.belnorex.rn_umeng.DplusReactPackage;
import com.belnorex.rn_update.RnUpdateLogic;
import com.belnorex.service.LocationService;
import com.belnorex.utils.InstallUtils;
import com.belnorex.utils.PrefsHelper;
import com.belnorex.utils.RoomLinkManager;
import com.belnorex.utils.StringUtils;
import com.belnorex.utils.TimeUtils;
import com.belnorex.utils.ToastUtil;
import com.belnorex.widget.DialogContentInfo;
import com.belnorex.youyulive.permission.PermissionActivity;

import io.jchat.android.JMessageReactPackage;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseRnActivity {

    /**
     * Tags carried as the data of a "getPermission" MessageEvent; onEventMainThread maps each tag
     * to a permission array and a rationale string.
     */
    public interface PermissionType {
        String Permission_Camera = "camera";
        String Permission_Audio = "audio";
        String Permission_Location = "location";
        String Permission_Storage = "storage";
    }

    /**
     * Values of the "updateType" launch extra that initIntent switches on to choose how the bundle
     * is loaded or whether an update dialog is shown first.
     */
    public interface BundleInitType {
        int BUNDLE_DEBUG = 0; //DEBUG测试
        int BUNDLE_PATH = 1;
        int BUNDLE_VERSION = 2;
        int BUNDLE_NEW_VERSION = 3;
        int BUNDLE_NEW_FORCE_VERSION = 4;
    }


    /**
     * Container that first holds the loading view; the ReactRootView is added on top of it once a
     * bundle is chosen.
     */
    private FrameLayout rn_frame;
    private LoadingInfoView mLoadingView;
    /**
     * Left at 0 when the intent has no "updateType" extra, and 0 equals BUNDLE_DEBUG, so a plain
     * launch takes the asset-bundle debug path.
     */
    private int mUpdateType;
    /**
     * Launch extras read by initIntent and passed on to the bundle loader or the update dialog.
     */
    private String mBundlePath;
    private String mVersion;
    private String mIntroduce;
    /**
     * Cached between calls to showNewDialog; only the type 3 branch resets it, so other types show
     * an existing instance with the text and listener it was built with.
     */
    private DialogContentInfo mNewVersionDialog;//更新提示框

    @Override
    protected void onCreateRnView() {
        // Field inherited from BaseRnActivity, set here before any setup runs.
        openCheckNotify = true;
        setContentView(R.layout.activity_main);
        // The guard keeps a second register call from throwing when the activity is registered
        // already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rn_frame = findViewById(R.id.rn_frame);
        mLoadingView = new LoadingInfoView(this);
        // MATCH_PARENT in both directions makes the loading view cover the whole frame until a
        // ReactRootView is added above it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rn_frame.addView(mLoadingView, layoutParams);
        showLoading("正在初始化，请等待...");

        RoomLinkManager.getInstance().init(this);

        // 40 * 1000L = 40000 ms, the pause after which Umeng counts a return to the app as a new
        // session.
        MobclickAgent.setSessionContinueMillis(40 * 1000L);

        // Starts the location service and the SDK setup; setUpData only loads a bundle once SDK
        // initialization reports success.
        checkPermission();


        // When the developer option "Don't keep activities" is on, the system destroys every
        // activity as soon as it leaves the foreground, so the dialog offers to open developer
        // settings.
        if (android.provider.Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
            new AlertDialog.Builder(this)
                    .setMessage("由于您已开启'不保留活动',导致部分功能无法正常使用.我们建议您点击左下方'设置'按钮,在'开发者选项'中关闭'不保留活动'功能.")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Runs only from the SDK init callback in setUpData, so a bundle is never loaded before the
     * SDK is ready.
     */
    private void initIntent() {
        Intent intent = getIntent();

        if (intent.hasExtra("path")) {
            mBundlePath = intent.getStringExtra("path");
        }
        if (intent.hasExtra("version")) {
            mVersion = intent.getStringExtra("version");
        }
        if (intent.hasExtra("introduce")) {
            mIntroduce = intent.getStringExtra("introduce");
        }
        if (intent.hasExtra("updateType")) {
            // The -1 default is never used because hasExtra was checked first; an explicit value
            // outside 0–4 matches no case, and nothing is loaded.
            mUpdateType = intent.getIntExtra("updateType", -1);
        }

        switch (mUpdateType) {
            case BundleInitType.BUNDLE_DEBUG:
                initDebugRnView();
                break;
            case BundleInitType.BUNDLE_PATH:
                initBaseRnView(mBundlePath);
                break;
            case BundleInitType.BUNDLE_NEW_VERSION:
                // Type 3 is the non-forced bundle dialog; accepting it restarts the app through
                // LoadingActivity when the file at mBundlePath exists.
                showNewDialog(3, mBundlePath, mVersion, mIntroduce);
                break;
            case BundleInitType.BUNDLE_VERSION:
                // Lets RnUpdateLogic check the stored version info again; its result comes back as
                // one of the broadcasts handled by mBundleReceiver.
                RnUpdateLogic.ins().initBundle(RnUpdateLogic.ins().getVersionInfo());
                break;
            case BundleInitType.BUNDLE_NEW_FORCE_VERSION:
                // A forced bundle is recorded as the current version before it is loaded, so the
                // next launch starts from it.
                VersionBean versionBean = (VersionBean) PrefsHelper.getInstance().getClassData("VersionBean", VersionBean.class);
                versionBean.setCurBundleVersion(mVersion);
                PrefsHelper.getInstance().saveData("VersionBean", versionBean);
                initBaseRnView(mBundlePath);
                break;
        }
    }

    /**
     * Requests no permissions itself; it starts location and SDK setup, and onActivityResult calls
     * it again after returning from RC_SETTINGS.
     */
    private void checkPermission() {
        startLocationService();

        setUpData();

    }



    /**
     * Finishes the activity and ends the process after the delay; used when the user declines a
     * forced APK update.
     */
    private void delayToFinish(int millis) {
        rn_frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.finish();
                // killProcess ends the process at once, so System.exit is reached only if the kill
                // has not yet taken effect.
                Process.killProcess(Process.myPid());
                System.exit(0);

            }
        }, millis);
    }

    /**
     * Loads "index.bundle" from the assets with developer support off, so despite its name it
     * never connects to a dev server.
     */
    private void initDebugRnView() {
        disMissLoading();
        mReactRootView = new ReactRootView(this);
        // This package list must match the one in initBaseRnView, because JS modules that use a
        // missing native package fail at runtime.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setCurrentActivity(this)
                .addPackages(Arrays.<ReactPackage>asList(
                        new MainReactPackage(),
                        new ReanimatedPackage(),
                        new SpringScrollViewPackage(),

                        new RNCWebViewPackage(),

                        new PickerViewPackage(),

                        new RNIdlePackage(),
                        new JMessageReactPackage(true), //注册JMessage


                        new ReactIMUIPackage(),
                        new RNFSPackage(),
                        new FastImageViewPackage(),
                        new BlurViewPackage(),
                        new UpdatePackage(), //注册reactnative热更新功能
                        new RNFetchBlobPackage(),
                        new RNGestureHandlerPackage(),
                        new ReactVideoPackage(),
                        new LivePlayPackage(),

                        new LoginPackage(),
                        new HUDReactPackage(),
                        new ToastMsgPackage(),
                        new DplusReactPackage(),

                        new SvgPackage(),
                        new PickerPackage(),
                        new ImagePickerPackage(),
                        new NativeOtherHomePagePackage(),
                        new OpenSettingsPackage()

                ))
                .setBundleAssetName("index.bundle")
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setDefaultHardwareBackBtnHandler(this).build();

        mReactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {

            }

        });

        // "belnorex" must equal the component name the JS bundle registers, or the root view stays
        // empty.
        mReactRootView.startReactApplication(mReactInstanceManager, "belnorex", null);

        rn_frame.addView(mReactRootView);

    }

    /**
     * 加载bundle文件，文件不存在时使用assets里的bundle
     *
     * @param bundlePath 本地bundle文件路径
     */
    private void initBaseRnView(String bundlePath) {
        disMissLoading();
        mReactRootView = new ReactRootView(this);
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setCurrentActivity(this);
        File bundle = null;
        // TextUtils.isEmpty covers both null and "", so new File is never called with null.
        if (!TextUtils.isEmpty(bundlePath)) {
            bundle = new File(bundlePath);
        }
        if (bundle != null && bundle.exists()) {
            builder.setJSBundleFile(bundlePath);
        } else {
            builder.setBundleAssetName("index");
        }

        builder.addPackages(Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new ReanimatedPackage(),
                new SpringScrollViewPackage(),

                new RNCWebViewPackage(),

                new PickerViewPackage(),

                new RNIdlePackage(),
                new JMessageReactPackage(true), //注册JMessage


                new ReactIMUIPackage(),
                new RNFSPackage(),
                new FastImageViewPackage(),
                new BlurViewPackage(),
                new UpdatePackage(), //注册reactnative热更新功能
                new RNFetchBlobPackage(),
                new RNGestureHandlerPackage(),
                new ReactVideoPackage(),
                new LivePlayPackage(),

                new LoginPackage(),
                new HUDReactPackage(),
                new ToastMsgPackage(),
                new DplusReactPackage(),

                new SvgPackage(),
                new PickerPackage(),
                new ImagePickerPackage(),
                new NativeOtherHomePagePackage(),
                new OpenSettingsPackage()

        ));
        builder.setUseDeveloperSupport(false);
        builder.setInitialLifecycleState(LifecycleState.RESUMED);
        builder.setDefaultHardwareBackBtnHandler(this);
        // build() takes the bundle source chosen above; setJSBundleFile and setBundleAssetName are
        // set only one way in each call.
        mReactInstanceManager = builder.build();
        mReactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {

            }

        });

        mReactRootView.startReactApplication(mReactInstanceManager, "belnorex", null);

        rn_frame.addView(mReactRootView);
    }

    /**
     * Registers mBundleReceiver with RnUpdateLogic.UPDATE_PERMISSION, so only senders holding that
     * permission can deliver update broadcasts.
     */
    protected void setUpData() {
        registerReceiver(mBundleReceiver, RnUpdateLogic.updateIntentFilter(), RnUpdateLogic.UPDATE_PERMISSION, null);

        // The callback's code is cast to Integer and compared with 200; any message containing
        // "重复初始化" counts as success, so a second init does not loop.
        MainApplication.initSDK(this, (success, code, msg) -> {
            //初始化失败且不是重复初始化时，稍后重试；重试时先取消注册，广播接收器只注册一次
            if ((Integer) code != 200 && !msg.contains("重复初始化")) {
                rn_frame.postDelayed(() -> {
                    // Unregistering before the recursive call keeps exactly one registration of
                    // mBundleReceiver, since setUpData registers it again on entry.
                    unregisterReceiver(mBundleReceiver);
                    setUpData();
                }, 3000);
            } else {
                // The "d2eamWorkInitOK" event tells other EventBus subscribers that the SDK is
                // ready before initIntent starts loading the bundle.
                MessageEvent event = new MessageEvent();
                event.setMsg("d2eamWorkInitOK");
                EventBus.getDefault().post(event);
                initIntent();
            }

        });
    }

    /**
     * 开启定位服务
     */
    private void startLocationService() {
        // Called from startup and again when location permission is granted, so the service can
        // receive repeated start requests.
        Intent intent = new Intent(this, LocationService.class);

        // From API 26 a service started from the app must use startForegroundService, and the
        // service then has to call startForeground within the system time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(this, intent);
        } else {
            startService(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page statistics need onResume and onPause paired on every activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // mBundleReceiver is assigned at construction and never set to null, so this check always
        // passes; setUpData always registered it earlier in onCreateRnView.
        if (mBundleReceiver != null) {
            unregisterReceiver(mBundleReceiver); //取消注册
        }
        // Unmounting the root view after detaching it from its parent stops the React application;
        // any Throwable is only printed so that the process kill below still runs.
        try {
            if (mReactRootView != null) {
                ViewGroup parent = (ViewGroup) mReactRootView.getParent();
                if (parent != null) {
                    parent.removeView(mReactRootView);
                }
                mReactRootView.unmountReactApplication();
            }
            mReactRootView = null;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Ends the process on every destroy, so a recreated MainActivity always starts in a fresh
        // process with fresh static state.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the unknown-sources settings screen retries installing the APK saved in
        // InstallUtils.mApkFile; without a file it falls back to a bundle check.
        if (requestCode == InstallUtils.REQUEST_CODE_UNKNOWN_APP) {
            if (InstallUtils.mApkFile != null) {
                InstallUtils.installApk(InstallUtils.mApkFile, MainActivity.this);
            } else {
                RnUpdateLogic.ins().initBundle(RnUpdateLogic.ins().getVersionInfo());
                ToastUtil.showToast(this, "安装包已损坏，请重新下载");
            }
        }
        // This is a separate if, so an install result also reaches the else branch and is
        // forwarded to ShareUtils, React Native and the superclass.
        if (requestCode == RC_SETTINGS) {
            checkPermission();
        } else {
            // Results go to ShareUtils first and then to React Native, so both native sharing
            // callbacks and JS modules awaiting results see them.
            ShareUtils.onActivityResult(requestCode, resultCode, data);
            if (mReactInstanceManager != null) {
                mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Receives RnUpdateLogic's broadcasts; the "data" extra holds a bundle path, an APK URL or an
     * APK file path depending on the action.
     */
    private BroadcastReceiver mBundleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String data = intent.getStringExtra("data");
            switch (action) {
                //默认启动
                case "intent.action.app.start.default":
                    disMissLoading();
                    initBaseRnView(data);
                    break;
                //默认启动debug
                case "intent.action.app.start.debug":
                    // initDebugRnView dismisses the loading view itself.
                    initDebugRnView();
                    break;
                //有新apk版本
                case "intent.action.app.new.update": {
                    disMissLoading();
                    String version = intent.getStringExtra("version");
                    String introduce = intent.getStringExtra("introduce");
                    // Type 1 shows the skippable APK dialog, and the ignore check in showNewDialog
                    // can suppress it.
                    showNewDialog(1, data, version, introduce);
                    break;
                }
                //apk强制更新
                case "intent.action.app.force.update":
                    String version = intent.getStringExtra("version");
                    String introduce = intent.getStringExtra("introduce");
                    // The loading text stays under the forced dialog, which offers no skip once
                    // the user confirms the download.
                    MainActivity.this.showLoading("正在下载版本" + version + "，请等待...");
                    showNewDialog(2, data, version, introduce);
                    break;
                //apk下载完成
                case "intent.action.app.download.complete":
                    File apkFile = new File(data);
                    MainActivity.this.showLoading("更新完成，请等待安装");
                    if (apkFile.exists()) {
                        // When the file exists, installation is handed to InstallUtils; otherwise
                        // the bundle check runs again so the app can still start.
                        InstallUtils.installProcess(MainActivity.this, apkFile);
                    }else{
                        RnUpdateLogic.ins().initBundle(RnUpdateLogic.ins().getVersionInfo());
                    }
                    break;
                //当前理论上最新的bundle版本
                case "intent.action.bundle.curversion":
                    disMissLoading();
                    initBaseRnView(data);
                    break;
                //有新bundle
                case "intent.action.bundle.new.version": {
                    disMissLoading();
                    String bundleVersion = intent.getStringExtra("version");
                    String bundleIntroduce = intent.getStringExtra("introduce");
                    // Type 3 shows the optional bundle dialog; accepting it restarts the app when
                    // the bundle file exists.
                    showNewDialog(3, data, bundleVersion, bundleIntroduce);
                    break;
                }
                //bundle更新完成
                case "intent.action.bundle.new.version.update":
                    disMissLoading();
                    initBaseRnView(data);
                    break;
                //bundle强制更新
                case "intent.action.bundle.new.fource.update":
                    // Only the loading text is shown here; the finished bundle is expected later
                    // through "intent.action.bundle.new.version.update".
                    disMissLoading();
                    MainActivity.this.showLoading("正在更新中，请等待...");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Permission tag of the request in progress; the permission callbacks clear it once they have
     * reported a result.
     */
    private String mPermissionTag = null;

    /**
     * Both loading helpers check for null because broadcasts can arrive before or after
     * mLoadingView exists.
     */
    public void showLoading(String msg) {
        if (mLoadingView != null) {
            mLoadingView.showInfo(msg);
        }
    }

    public void disMissLoading() {
        if (mLoadingView != null) {
            mLoadingView.disMiss();
        }
    }

    /**
     * Opens the APK URL in an external viewer and then kills this process.
     */
    private void dolwnloadApk(String apkUrl, String filename) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(apkUrl));
        startActivity(intent);
        // 杀死该应用进程
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * @param type      1新APK版本 2新APK版本(强更) 3新bundle版本 4新bundle版本(强更)
     * @param path      APK下载地址或bundle文件路径
     * @param versionId
     * @param updateMsg
     */
    public void showNewDialog(final int type, final String path, final String versionId, String updateMsg) {
        // Read once for the ignore checks; the listeners reload VersionBean when clicked so they
        // write the latest stored copy.
        final VersionBean mVersionBean = (VersionBean) PrefsHelper.getInstance().getClassData("VersionBean", VersionBean.class);
        String tags;
        switch (type) {
            case 1: {//APK不强更
                //如果已经忽略当前版本，则不再弹出更新。除非有新版本，则继续弹出更新
                if (!StringUtils.isEmpty(versionId) && mVersionBean != null && mVersionBean.getIgnoreApkVersion() != null
                        && mVersionBean.getIgnoreApkVersion().equals(versionId) && TimeUtils.isToday(TimeUtils.getTime(mVersionBean.getIgnoreApkUpdateTime()))) {
                    //检查一次bundle更新
                    RnUpdateLogic.ins().initBundle(RnUpdateLogic.ins().getVersionInfo());
                    return;
                }
                tags = "APK_NEW_VERSION";
                break;
            }
            case 2: //APK强更
                tags = "APK_FORCE_VERSION";
                break;
            case 3: //bundle不强更
                // Same skip rule as type 1 for bundles, but with no follow-up check, because this
                // path is already the bundle check.
                if (!StringUtils.isEmpty(versionId) && mVersionBean != null && mVersionBean.getIgnoreVersion() != null
                        && mVersionBean.getIgnoreVersion().equals(versionId) && TimeUtils.isToday(TimeUtils.getTime(mVersionBean.getIgnoreUpdateTime()))) {
                    return;
                }

                tags = "RN_NEW_BUNDER_VERSION";
                mNewVersionDialog = null;
                break;
            case 4: //bundle强更
                tags = "update_force_version";
                break;
            default:
                tags = "update_new_version";
                break;
        }

        // Dismisses a dialog already showing under the same tag so that two prompts of one kind
        // never stack.
        final DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tags);
        if (dialogFragment != null && dialogFragment.getDialog().isShowing()) {
            dialogFragment.dismiss();
        }

        if (mNewVersionDialog == null) {
            mNewVersionDialog = DialogContentInfo.getInstance("更新提示",
                    updateMsg,
                    "更新",
                    type == 4 ? "" : "稍后",
                    false);

            // setCancelable(false) stops back presses and outside taps from closing it, so only
            // the two buttons end the prompt.
            mNewVersionDialog.setCancelable(false);
            mNewVersionDialog.setListener(new DialogContentInfo.OnSelectListener() {
                @Override
                public void onSureListener() {
                    mNewVersionDialog.dismiss();
                    switch (type) {
                        case 1:
                        case 2:
                            showLoading("正在下载新版本：" + versionId + "，请等待...");
                            // Types 1 and 2 download the APK; the result returns as
                            // "intent.action.app.download.complete".
                            RnUpdateLogic.ins().downLoadApk(path, versionId);
                            break;
                        case 3:

                            // An empty path leaves the dialog closed and nothing else happens.
                            if (StringUtils.isEmpty(path)) {
                                return;
                            }
                            File bundleFile = new File(path);

                            if (bundleFile.exists()) {
                                VersionBean mVersionBean = (VersionBean) PrefsHelper.getInstance().getClassData("VersionBean", VersionBean.class);
                                // The accepted bundle version is saved before the restart so that
                                // the next launch through LoadingActivity loads it.
                                mVersionBean.setCurBundleVersion(versionId);
                                PrefsHelper.getInstance().saveData("VersionBean", mVersionBean);

                                // 1.5秒之后重启
                                ToastUtil.showToast(MainActivity.this, "更新完成，准备重启");
                                rn_frame.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // CLEAR_TASK plus NEW_TASK starts LoadingActivity in a
                                        // fresh task, and the "REBOOT" extra marks the launch as a
                                        // restart.
                                        Intent intent = new Intent(MainActivity.this, LoadingActivity.class);

                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                                        intent.putExtra("REBOOT", "reboot");
                                        MainActivity.this.startActivity(intent);

                                        // 杀死该应用进程
                                        Process.killProcess(Process.myPid());
                                        System.exit(0);

                                    }
                                }, 1500);
                            }
                            break;
                    }

                }

                @Override
                public void onCancelListener() {
                    mNewVersionDialog.dismiss();
                    switch (type) {
                        case 1://apk不强制
                            // Skipping an APK stores its version and the current time; the type 1
                            // check compares them so the dialog stays hidden for the rest of the
                            // day.
                            VersionBean mVersionBean = (VersionBean) PrefsHelper.getInstance().getClassData("VersionBean", VersionBean.class);
                            mVersionBean.setIgnoreApkVersion(versionId);
                            mVersionBean.setIgnoreApkUpdateTime(System.currentTimeMillis());
                            mVersionBean.setIgnoreApkUpdate(true);
                            PrefsHelper.getInstance().saveData("VersionBean", mVersionBean);
                            //检查一次bundle更新
                            RnUpdateLogic.ins().initBundle(RnUpdateLogic.ins().getVersionInfo());
                            break;
                        case 2:
                            ToastUtil.showToast(MainActivity.this, "客官您已放弃更新，即将退出直播，请更新再使用！");
                            // A declined forced APK update leaves the app after 2000 ms, giving
                            // the toast time to be read.
                            delayToFinish(2000);
                            break;
                        case 3://bundle不强制
                            // Storing the bundle version and time here lets the type 3 check hide
                            // this bundle version until the end of today.
                            VersionBean bundleVersionBean = (VersionBean) PrefsHelper.getInstance().getClassData("VersionBean", VersionBean.class);
                            bundleVersionBean.setIgnoreVersion(versionId);
                            bundleVersionBean.setIgnoreUpdateTime(System.currentTimeMillis());
                            bundleVersionBean.setIgnoreUpdate(true);
                            PrefsHelper.getInstance().saveData("VersionBean", bundleVersionBean);
                            break;
                    }
                }

            });
        }

        // The tag is what findFragmentByTag uses on the next call to find and dismiss this dialog.
        mNewVersionDialog.show(getSupportFragmentManager(), tags);
    }

    @Override
    protected void initRnView() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MessageEvent event) {
        // Events can arrive while the activity is closing; leaving early avoids starting
        // permission dialogs on a dying window.
        if (isDestroyed() || isFinishing()) return;
        if ("getPermission".equals(event.getMsg())) {

            mPermissionTag = (String) event.getData();
            String[] permissionArray = null;
            int contentId = -1;

            // Each tag asks for everything its feature needs; for example, "audio" asks for
            // camera, microphone and both storage permissions, with one rationale string.
            switch (mPermissionTag) {
                case PermissionType.Permission_Audio:
                    permissionArray = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    contentId = R.string.camera_audio_storage_permission;
                    break;
                case PermissionType.Permission_Camera:
                    permissionArray = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    contentId = R.string.camera_permission_1;
                    break;
                case PermissionType.Permission_Location:
                    permissionArray = new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION};
                    contentId = R.string.storage_location_permission;
                    break;
                case PermissionType.Permission_Storage:
                    permissionArray = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    contentId = R.string.storage_permission;
                    break;
            }

            // An unrecognized tag leaves permissionArray null and contentId -1, so no request is
            // made and JS gets no reply.
            if (event == null || mPermissionTag == null || permissionArray == null || contentId == -1) return;

            checkPermission(new PermissionActivity.CheckPermListener() {
                @Override
                public void superPermission() {
                    // A location grant restarts the location service so that it can begin using
                    // the newly granted permission.
                    if (mPermissionTag.equals(PermissionType.Permission_Location)) {
                        startLocationService();
                    }
                    // The event's data, the original tag, goes back to JS so the listener can tell
                    // which request succeeded.
                    mReactInstanceManager.getCurrentReactContext()
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("PermissionOk", event.getData());
                    if (mPermissionTag != null) {
                        mPermissionTag = null;
                    }
                }

                @Override
                public void deniedPermission() {
                    if (mPermissionTag != null) {
                        // A denial is reported only while a request is still pending, so no extra
                        // "PermissionDenied" reaches JS after the tag has been cleared.
                        mReactInstanceManager.getCurrentReactContext()
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("PermissionDenied", event.getData());
                    }
                    mPermissionTag = null;
                }
            }, contentId, permissionArray);
        }
    }
}
