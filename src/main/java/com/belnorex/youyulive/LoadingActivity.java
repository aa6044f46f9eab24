/*
 * Shows a full-screen loading view at launch, asks for phone-state and storage permissions, then
 * starts the update check in RnUpdateLogic and waits for its broadcasts to decide what happens
 * next. Each broadcast action either forwards to MainActivity with a path, a version and a
 * BundleInitType, shows a waiting message, or opens an update dialog through showNewDialog. When
 * the user declines an optional update, the dialog stores the declined version and time in a
 * VersionBean kept by PrefsHelper, and showNewDialog reads it back to skip the same version for
 * the rest of that day. The receiver is registered in onCreateRnView before the permission check
 * can start the update check, and it is unregistered in onDestroy.
 */
package com.belnorex.youyulive;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.belnorex.bean.MessageEvent;
import com.belnorex.bean.VersionBean;
import com.belnorex.live_base.widget.LoadingInfoView;
import com.belnorex.rn_update.RnUpdateLogic;
import com.belnorex.service.LocationService;
import com.belnorex.utils.AppFrontBackHelper;
import com.belnorex.utils.InstallUtils;
import com.belnorex.utils.NetStatusUtil;
import com.belnorex.utils.PrefsHelper;
import com.belnorex.utils.StringUtils;
import com.belnorex.utils.TimeUtils;
import com.belnorex.utils.ToastUtil;
import com.belnorex.widget.CustomToast;
import com.belnorex.widget.DialogContentInfo;
import com.belnorex.youyulive.permission.PermissionActivity;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadingActivity extends BaseRnActivity {

    /**
     * Stays true until the permission callback has run, so network-restored events that arrive
     * earlier do not start a second update check.
     */
    private boolean isFistJoin = true;
    /**
     * Dialog built by the latest showNewDialog call; its button listeners dismiss it through this
     * field.
     */
    private DialogContentInfo mNewVersionDialog;
    private FrameLayout rn_frame;
    /**
     * Stays null when onCreateRnView returns early or takes the reboot path, which is why
     * showLoading and disMissLoading check it first.
     */
    private LoadingInfoView mLoadingView;

    @Override
    protected void onCreateRnView() {
        // A launch that only brought an existing task to the front closes this extra instance
        // before any receiver is registered or any update check starts.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        openCheckNotify = false;
        // Senders must hold RnUpdateLogic.UPDATE_PERMISSION, so only broadcasts from holders of
        // that permission reach mBundleReceiver.
        registerReceiver(mBundleReceiver, RnUpdateLogic.updateIntentFilter(), RnUpdateLogic.UPDATE_PERMISSION, null);
        Intent intent = getIntent();
        // A "REBOOT" extra equal to "reboot" skips the loading view and the permission check and
        // goes straight to MainActivity with BUNDLE_VERSION.
        if (intent != null && intent.hasExtra("REBOOT") && "reboot".equals(intent.getStringExtra("REBOOT"))) {
            toMainActivity("", "", "", MainActivity.BundleInitType.BUNDLE_VERSION);
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String crashError = bundle.getString("CrashError");
                // When the extras carry CrashError "uncaughtException", a toast saying the app
                // restarted after an error is shown before the loading view appears.
                if (!TextUtils.isEmpty(crashError) && crashError.equals("uncaughtException")) {
                    crashError = "uncaughtException".equals(crashError) ? "应用出现异常，已重启应用" : crashError;
                    CustomToast.makeCustomText(LoadingActivity.this, crashError);
                }
            }
            setContentView(R.layout.activity_main);
            rn_frame = findViewById(R.id.rn_frame);
            mLoadingView = new LoadingInfoView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rn_frame.addView(mLoadingView, layoutParams);
            // The permission check is the step that starts the update flow, so it runs only after
            // the loading view is in place to show progress.
            checkPermission();
        }
    }

    @Override
    protected void initFrontData() {
        AppFrontBackHelper.getInstance().setAppStatus(2);
    }

    /**
     * The meaning of the "data" extra depends on the action: a bundle location for the bundle and
     * debug actions, the APK URL that later reaches downLoadApk for the app update actions, and
     * the downloaded APK file for download.complete.
     */
    private BroadcastReceiver mBundleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //存储Action
            String action = intent.getAction();
            String path = intent.getStringExtra("data");
            switch (action) {
                case "intent.action.app.start.debug":
                    toMainActivity(path, "", "", MainActivity.BundleInitType.BUNDLE_DEBUG);
                    break;
                case "intent.action.app.start.default":
                    disMissLoading();
                    toMainActivity("", "", "", MainActivity.BundleInitType.BUNDLE_VERSION);
                    break;
                case "intent.action.bundle.curversion":
                    disMissLoading();
                    toMainActivity(path, "", "", MainActivity.BundleInitType.BUNDLE_PATH);
                    break;
                case "intent.action.bundle.new.version":
                    disMissLoading();
                    String innerversion = intent.getStringExtra("version");
                    String content = intent.getStringExtra("introduce");
                    toMainActivity(path, innerversion, content, MainActivity.BundleInitType.BUNDLE_NEW_VERSION);
                    break;
                case "intent.action.bundle.new.version.update":
                    String updateVersion = intent.getStringExtra("version");
                    disMissLoading();
                    toMainActivity(path, updateVersion, "", MainActivity.BundleInitType.BUNDLE_NEW_FORCE_VERSION);
                    break;
                // A forced bundle update only replaces the loading text; this action does not
                // navigate anywhere, so the user stays on this screen.
                case "intent.action.bundle.new.fource.update":
                    disMissLoading();
                    showLoading("正在更新中，请等待...");
                    break;
                case "intent.action.app.new.update":
                    disMissLoading();
                    String appversion = intent.getStringExtra("version");
                    String introduce = intent.getStringExtra("introduce");
                    showNewDialog(1, path, appversion, introduce);
                    break;
                // The waiting message is set before the type 2 dialog opens, and that dialog gets
                // no "稍后" label.
                case "intent.action.app.force.update":
                    String force_version = intent.getStringExtra("version");
                    String force_introduce = intent.getStringExtra("introduce");
                    showLoading("正在下载版本" + force_version + "，请等待...");
                    showNewDialog(2, path, force_version, force_introduce);
                    break;
                // If the downloaded APK is missing, startup falls back to MainActivity with the
                // current bundle instead of leaving the user on the waiting message.
                case "intent.action.app.download.complete":
                    final File file = new File(path);
                    showLoading("更新完成，请等待安装");
                    if (file.exists()) {
                        InstallUtils.installProcess(LoadingActivity.this, file);
                    } else {
                        toMainActivity("", "", "", MainActivity.BundleInitType.BUNDLE_VERSION);
                    }
                    break;
            }
        }
    };

    private void checkPermission() {
        checkPermission(new PermissionActivity.CheckPermListener() {//权限判断和申请
            @Override
            public void superPermission() {//拥有权限
                // Cleared before the network test, so if the device is offline now, a later
                // MessageNetInfo event reporting true runs the check that was skipped here.
                isFistJoin = false;//无网络时，网络恢复后再检查
                if (NetStatusUtil.getNetWorkState(LoadingActivity.this) != NetStatusUtil.NETWORK_NONE) {//判断网络状态
                    RnUpdateLogic.ins().checkRNUpdateAndMergeBundle();
                }
            }

            @Override
            public void deniedPermission() {
                CustomToast.makeCustomText(LoadingActivity.this, "由于缺少必要权限，暂时不能使用");
                // Without the permissions the app shows a toast and then ends its whole process
                // two seconds later.
                delayToFinish(2000);
            }
        }, R.string.phone_storage_permission, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Posted on rn_frame's handler, so it depends on rn_frame having been set in onCreateRnView;
     * after delayTime milliseconds it finishes and kills the process, not just this screen.
     */
    private void delayToFinish(int delayTime) {
        rn_frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        }, delayTime);

    }

    private void startLocationService() {
        Intent locationIntent = new Intent(this, LocationService.class);
        // From API 26, background service starts are restricted, so the foreground variant is used
        // and the service has to call startForeground soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(this, locationIntent);
        } else {
            startService(locationIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Wrapped in a catch-all because unregisterReceiver throws when the receiver was never
        // registered, as happens when onCreateRnView finishes at the brought-to-front check.
        try {
            if (mBundleReceiver != null) {
                unregisterReceiver(mBundleReceiver);
            }
            if (mReactRootView != null) {
                // The React root is detached from its parent before its application is unmounted,
                // then the field is cleared.
                ViewGroup parent = (ViewGroup) mReactRootView.getParent();
                if (parent != null) {
                    parent.removeView(mReactRootView);
                }
                mReactRootView.unmountReactApplication();
            }
            mReactRootView = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initRnView() {

    }

    /**
     * 安装应用
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the unknown-sources settings screen retries the install with the APK held
        // by InstallUtils; when none is held, the bundle is initialised again from the saved
        // version info and the user is asked to download again.
        if (requestCode == InstallUtils.REQUEST_CODE_UNKNOWN_APP) {
            if (InstallUtils.mApkFile != null) {
                InstallUtils.installApk(InstallUtils.mApkFile, this);
            } else {
                RnUpdateLogic.ins().initBundle(RnUpdateLogic.ins().getVersionInfo());
                ToastUtil.showToast(this, "安装包已损坏，请重新下载");
            }
        }

        // Returning from app settings runs the permission check again; every other request code,
        // the install code included, is also passed to the superclass.
        if (requestCode == RC_SETTINGS) {
            checkPermission();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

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
     * 使用外部浏览器下载新版本
     */
    private void dolwnloadApk(String apkUrl, String apkId) {
        // Hands apkUrl to whatever app handles a VIEW intent, then kills this process so the old
        // version does not keep running while the new one downloads.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(apkUrl);
        intent.setData(content_url);
        startActivity(intent);
        Process.killProcess(Process.myPid());
        System.exit(0);

    }

    /**
     * 显示新版本的更新提示内容
     *
     * @param path        文件路径 rn版本在本地的路径 apk下载路径
     * @param version     版本号
     * @param content     更新提示语
     * @param updateType  回调的更新类型 1：APK更新 2：APK强制更新 3：RN BUNDLER更新
     */
    public void showNewDialog(int updateType, String path, String version, String content) {
        // For types 1 and 3 the dialog is skipped when the offered version equals the stored
        // ignored version and the stored ignore time falls today. For example, if the user
        // declined APK version 3.3.8 earlier today, a later type 1 call with "3.3.8" goes straight
        // to MainActivity, while a call with "3.3.9", or the same version on another day, shows
        // the dialog.
        VersionBean versionBean = (VersionBean) PrefsHelper.getInstance().getClassData("VersionBean", VersionBean.class);
        String TAG = "";
        // Only type 2 sets this to 0, and the cancel label passed to the dialog is then an empty
        // string instead of "稍后".
        int showCancel = 1;//1表示不强制更新 0表示强制更新
        switch (updateType) {
            case 2://APK强制更新
                TAG = "APK_FORCE_VERSION";
                showCancel = 0;
                break;
            case 1:////APK更新
                if (!StringUtils.isEmpty(version)) {
                    if (versionBean != null && versionBean.getIgnoreApkVersion() != null) {
                        if (versionBean.getIgnoreApkVersion().equals(version)) {
                            if (TimeUtils.isToday(TimeUtils.getTime(versionBean.getIgnoreApkUpdateTime()))) {
                                toMainActivity("", "", "", MainActivity.BundleInitType.BUNDLE_VERSION);
                                return;
                            }
                        }
                    }
                }
                TAG = "APK_NEW_VERSION";
                break;
            case 3://RN BUNDLER更新
                if (!StringUtils.isEmpty(version)) {
                    if (versionBean != null && versionBean.getIgnoreVersion() != null) {
                        if (versionBean.getIgnoreVersion().equals(version)) {
                            if (TimeUtils.isToday(TimeUtils.getTime(versionBean.getIgnoreUpdateTime()))) {
                                toMainActivity("", "", "", MainActivity.BundleInitType.BUNDLE_VERSION);
                                return;
                            }
                        }
                    }
                }
                TAG = "RN_NEW_BUNDER_VERSION";
                mNewVersionDialog = null;
                break;
            default:
                TAG = "update_new_version";
                break;
        }
        final int updateT = updateType;
        final String url = path;
        final String versionCode = version;
        final String ALTER_TAG = TAG;
        // Each update type has its own fragment tag, so an open dialog of the same type is
        // dismissed before the new one is shown.
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(ALTER_TAG);
        if (dialog != null && dialog.getDialog().isShowing()) {
            dialog.dismiss();
        }
        String cs = showCancel != 0 ? "稍后" : "";
        mNewVersionDialog = DialogContentInfo.getInstance("更新提示", content, "更新", cs, false);
        // Back presses and outside touches cannot close the dialog, so the user has to choose one
        // of its buttons.
        mNewVersionDialog.setCancelable(false);
        mNewVersionDialog.setListener(new DialogContentInfo.OnSelectListener() {
            @Override
            public void onSureListener() {
                mNewVersionDialog.dismiss();
                // Types 1 and 2 both start an APK download from the path, treated as a URL, and
                // leave this screen showing the waiting message.
                switch (updateT) {
                    case 2:
                    case 1:
                        showLoading("正在下载新版本：" + versionCode + "，请等待...");
                        RnUpdateLogic.ins().downLoadApk(url, versionCode);
                        break;
                    // Type 3 treats the path as a local bundle file. If the file exists, its
                    // version is saved as CurBundleVersion, and after 1.5 seconds this activity is
                    // started in a new task and the old process is killed, so startup runs again
                    // with the saved version.
                    case 3:
                        if (StringUtils.isEmpty(url)) {
                            return;
                        }
                        //安装新的rn bundler
                        final File mFile = new File(url);
                        if (mFile.exists()) {
                            VersionBean vb = (VersionBean) PrefsHelper.getInstance().getClassData("VersionBean", VersionBean.class);
                            vb.setCurBundleVersion(versionCode);
                            PrefsHelper.getInstance().saveData("VersionBean", vb);
                            ToastUtil.showToast(LoadingActivity.this, "更新完成，准备重启");
                            rn_frame.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(LoadingActivity.this, LoadingActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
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
                VersionBean vb;
                // Type 1 stores the declined version and time and then continues to MainActivity.
                // Type 2 cannot be declined, so the app exits after two seconds. Type 3 stores the
                // declined version and time, and this branch does not navigate.
                switch (updateT) {
                    case 1:
                        //忽略今日的更新
                        vb = (VersionBean) PrefsHelper.getInstance().getClassData("VersionBean", VersionBean.class);
                        vb.setIgnoreApkVersion(versionCode);
                        vb.setIgnoreApkUpdateTime(System.currentTimeMillis());
                        vb.setIgnoreApkUpdate(true);
                        PrefsHelper.getInstance().saveData("VersionBean", vb);
                        toMainActivity("", "", "", MainActivity.BundleInitType.BUNDLE_VERSION);
                        break;
                    case 2:
                        ToastUtil.showToast(LoadingActivity.this, "客官您已放弃更新，即将退出直播，请更新再使用！");
                        delayToFinish(2000);
                        break;
                    case 3:
                        //忽略今日的更新
                        vb = (VersionBean) PrefsHelper.getInstance().getClassData("VersionBean", VersionBean.class);
                        vb.setIgnoreVersion(versionCode);
                        vb.setIgnoreUpdateTime(System.currentTimeMillis());
                        vb.setIgnoreUpdate(true);
                        PrefsHelper.getInstance().saveData("VersionBean", vb);
                        break;
                }
            }
        });
        mNewVersionDialog.show(getSupportFragmentManager(), ALTER_TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Events can arrive while the activity is closing, so they are dropped once it is
        // finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (event == null) {
            return;
        }
        String message = event.getMsg();
        switch (message) {
            case "MessageNetInfo":
                // MessageNetInfo carries a Boolean connectivity flag. Only after the permission
                // callback has cleared isFistJoin does a restored connection rerun the update
                // check.
                boolean netInfo = (Boolean) event.getData();
                if (!isFistJoin) {
                    if (netInfo) {
                        RnUpdateLogic.ins().checkRNUpdateAndMergeBundle();
                    }
                }
                break;
        }

    }

    /**
     * MainActivity receives the bundle path, version, update text and BundleInitType as extras,
     * and this screen finishes so that Back does not return to it.
     */
    private void toMainActivity(String url, String version, String content, int updateType) {
        Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
        intent.putExtra("path", url);
        intent.putExtra("version", version);
        intent.putExtra("introduce", content);
        intent.putExtra("updateType", updateType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
