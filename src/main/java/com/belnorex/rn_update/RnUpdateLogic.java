/*
 * Runs the app's startup update check: it fetches version data from the server, decides whether
 * the APK itself needs updating, and otherwise chooses, downloads or unpacks a JS bundle and
 * announces which one to load. No method returns an outcome; each result is sent as a broadcast
 * carrying "data", "version" and "introduce" extras, and a receiver registered with
 * updateIntentFilter() reacts to them. The singleton from ins() needs init(context) first, because
 * the broadcast, download and file paths all read the static context. Version state is kept under
 * the "VersionBean" preference key and merged with fresh server data. Download ids are kept under
 * "ApkDownload" and "BundleDownload" so that a new request cancels the previous one, and each
 * DownloadManager request gets its own one-shot receiver.
 */
package com.belnorex.rn_update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.belnorex.bean.VersionBean;
import com.belnorex.rn_update.bundle.BundleFileUtils;
import com.belnorex.rn_update.bundle.PathUtils;
import com.belnorex.utils.NetStatusUtil;
import com.belnorex.utils.Packages;
import com.belnorex.utils.PrefsHelper;
import com.belnorex.utils.StringUtils;
import com.belnorex.utils.SystemUtils;
import com.belnorex.utils.TimeUtils;

import java.io.File;

/**
 * 主逻辑处理类
 */

public class RnUpdateLogic {
    /**
     * Static, so every instance shares it. It is written by init and read by the broadcast,
     * download and file paths, and stays null until init runs.
     */
    private static Context context;
    /**
     * Lazily created single instance; see ins().
     */
    private static RnUpdateLogic self;
    /**
     * Last bean merged by synchronizedLocalVersion, returned by getVersionInfo. It stays null
     * until a non-null server bean has been merged.
     */
    private VersionBean mVersionInfo;
    /**
     * Set by initBundle whenever a newer bundle is pending, and read later by mergePatch to choose
     * between the forced event NEW_UPDATE_BUNDLE_INFO and the optional NEW_BUNDLE_INFO.
     */
    private boolean isForceUpdateBundle = true;


    /**
     * Bundle文件已经是当前版本
     **/
    public static final String CUR_BUNDLE_EXIST = "intent.action.bundle.curversion";
    /**
     * 有新版本的Bundle可以使用,如果忽略，则当天不再提示
     **/
    public static final String NEW_BUNDLE_INFO = "intent.action.bundle.new.version";
    /**
     * 新版本的Bundle需要强制更新，开始下载
     **/
    public static final String NEW_BUNDLE_FORCE_UPDATE = "intent.action.bundle.new.fource.update";
    /**
     * 重启app
     **/
    public static final String APP_RESTART = "intent.action.app.restart";
    /**
     * 启动默认的bundle
     **/
    public static final String APP_START_DEFAULT = "intent.action.app.start.default";
    /**
     * 启动app,并启动debug模式
     **/
    public static final String APP_START_DEBUG = "intent.action.app.start.debug";
    /**
     * apk需要强制更新
     **/
    public static final String APP_FOURCE_UPDATE = "intent.action.app.force.update";
    /**
     * apk有新版本可以更新
     **/
    public static final String APP_NEW_UPDATE = "intent.action.app.new.update";
    /**
     * apk下载完成
     **/
    public static final String DOWNLOAD_APP_COMPLETE = "intent.action.app.download.complete";
    /**
     * 强制更新的Bundle下载并解压完成
     **/
    public static final String NEW_UPDATE_BUNDLE_INFO = "intent.action.bundle.new.version.update";
    /**
     * 只有本应用（同签名）能发送和接收以上广播
     **/
    public static final String UPDATE_PERMISSION = "com.belnorex.youyulive.permission.UPDATE";

    /**
     * Must be called before checkRNUpdateAndMergeBundle, initBundle, initBundleDefault or
     * downLoadApk. It writes the shared static field through the instance.
     */
    public void init(Context context) {
        this.context = context;
    }

    private RnUpdateLogic() {
    }

    /**
     * 广播注册的filter
     */
    public static IntentFilter updateIntentFilter() {
        // Holds every action this class broadcasts, so a receiver registered with this filter sees
        // every outcome.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RnUpdateLogic.CUR_BUNDLE_EXIST);
        intentFilter.addAction(RnUpdateLogic.NEW_BUNDLE_INFO);
        intentFilter.addAction(RnUpdateLogic.NEW_BUNDLE_FORCE_UPDATE);
        intentFilter.addAction(RnUpdateLogic.APP_RESTART);
        intentFilter.addAction(RnUpdateLogic.APP_START_DEFAULT);
        intentFilter.addAction(RnUpdateLogic.APP_START_DEBUG);
        intentFilter.addAction(RnUpdateLogic.APP_FOURCE_UPDATE);
        intentFilter.addAction(RnUpdateLogic.APP_NEW_UPDATE);
        intentFilter.addAction(RnUpdateLogic.DOWNLOAD_APP_COMPLETE);
        intentFilter.addAction(NEW_UPDATE_BUNDLE_INFO);
        return intentFilter;
    }

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists, and
     * the inner test keeps two threads that both passed the outer test from building two
     * instances.
     */
    public static RnUpdateLogic ins() {
        if (self == null) {
            synchronized (RnUpdateLogic.class) {
                if (self == null) {
                    self = new RnUpdateLogic();
                }
            }
        }
        return self;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Entry point. It fetches the server's version description from the URL built by
     * FileDownloadUtil and passes it to checkApkVersion on the main thread. Each failure issues a
     * new request as long as a network is reported, and this code sets no limit on the number of
     * attempts.
     */
    public void checkRNUpdateAndMergeBundle() {
        String url = FileDownloadUtil.getInstance().getAppVersionUrl(context);
        FileDownloadUtil.getInstance().onDownFile(url, new HttpCallback<VersionBean>() {
            @Override
            public void onSuccess(final VersionBean versionBean) {
                // Both callbacks switch to the main thread before reading the network state,
                // broadcasting or retrying.
                SystemUtils.switchMainThread(new Runnable() {
                    @Override
                    public void run() {
                        checkApkVersion(versionBean);
                    }
                });
            }

            @Override
            public void onFailed(String error) {
                SystemUtils.switchMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the retry chain when the device reports no network, and nothing is
                        // broadcast in that case.
                        if (NetStatusUtil.getNetWorkState(context) == NetStatusUtil.NETWORK_NONE) {
                            return;
                        }
                        checkRNUpdateAndMergeBundle();
                    }
                });
            }
        });
    }

    /**
     * If the server's cVersion is empty, or the installed version is equal or newer, control moves
     * on to bundle handling. Otherwise an APK event is broadcast and bundle handling is skipped.
     * Example: installed "1.2.0Debug" becomes "1.2.0", and against server "1.3.0" the compare
     * gives less than 0, so APK_NEW_UPDATE is sent, or APP_FOURCE_UPDATE if forceUpdateApk is 1.
     */
    private void checkApkVersion(VersionBean bean) {
        VersionBean versionBean = synchronizedLocalVersion(bean);
        String curVerison = Packages.getVersionName(context);
        // Removes the "Debug" marker so a debug build compares like its release version name.
        curVerison = curVerison.replace("Debug", "");
        curVerison = curVerison.trim();
        String cVersion = versionBean.getCVersion();
        if (StringUtils.isEmpty(cVersion) || Packages.compareVersion(curVerison, cVersion) >= 0) {
            initBundle(versionBean);
        } else {
            if (versionBean.getForceUpdateApk() == 1) {
                // The APK events carry the download URL in "data", the target version and the
                // server's introduce text. The receiver decides whether to call downLoadApk.
                updateBroadcast(APP_FOURCE_UPDATE, versionBean.getDonwLoadUrl(), versionBean.getCVersion(), versionBean.getIntroduce());
            } else {
                updateBroadcast(APP_NEW_UPDATE, versionBean.getDonwLoadUrl(), versionBean.getCVersion(), versionBean.getIntroduce());
            }
        }
    }

    /**
     * Merges server data with the stored copy. The ignore flags, times and versions for both the
     * APK and the bundle come from the stored bean, and everything else comes from the server. The
     * argument is changed in place. When nothing is stored, the server bean is saved as it is;
     * otherwise saving is left to initBundle. A null argument returns the stored bean and leaves
     * mVersionInfo as it was.
     */
    private VersionBean synchronizedLocalVersion(VersionBean versionBean) {
        VersionBean local = (VersionBean) PrefsHelper.getInstance().getClassData("VersionBean", VersionBean.class);
        if (versionBean == null) {
            return local;
        }
        if (local != null) {
            versionBean.setIgnoreApkUpdate(local.isIgnoreApkUpdate());
            versionBean.setIgnoreApkUpdateTime(local.getIgnoreApkUpdateTime());
            versionBean.setIgnoreApkVersion(local.getIgnoreApkVersion());
            versionBean.setIgnoreUpdate(local.isIgnoreUpdate());
            versionBean.setIgnoreUpdateTime(local.getIgnoreUpdateTime());
            versionBean.setIgnoreVersion(local.getIgnoreVersion());
        } else {
            PrefsHelper.getInstance().saveData("VersionBean", versionBean);
        }
        mVersionInfo = versionBean;
        return versionBean;
    }

    public VersionBean getVersionInfo() {
        return mVersionInfo;
    }

    /**
     * After merging, a bean with no current bundle version is replaced by the stored one.
     * Otherwise the stored current version is kept whenever it is older than the server's new
     * version, and the result is saved. Example: stored cur "1.0.1" and server cur "1.0.2", new
     * "1.0.3" give cur "1.0.1", so "1.0.3" is pending while the device stays on the bundle it
     * already has.
     */
    public void initBundle(VersionBean bundleVersion) {
        bundleVersion = synchronizedLocalVersion(bundleVersion);
        // Read after the merge. When nothing was stored before, this returns the server bean that
        // synchronizedLocalVersion has just saved.
        VersionBean local = (VersionBean) PrefsHelper.getInstance().getClassData("VersionBean", VersionBean.class);
        if (bundleVersion == null || StringUtils.isEmpty(bundleVersion.getCurBundleVersion())) {
            bundleVersion = (VersionBean) PrefsHelper.getInstance().getClassData("VersionBean", VersionBean.class);
        } else {
            if (local != null && Packages.compareVersion(local.getCurBundleVersion(), bundleVersion.getNewBundleVersion()) < 0) {
                bundleVersion.setCurBundleVersion(local.getCurBundleVersion());
            }
            PrefsHelper.getInstance().saveData("VersionBean", bundleVersion);
        }
        // Without a usable current version, the app falls back to its built-in default bundle.
        if (bundleVersion == null || StringUtils.isEmpty(bundleVersion.getCurBundleVersion())) {
            updateBroadcast(APP_START_DEFAULT);
            return;
        }
        try {
            final File curBundleFile = new File(PathUtils.getReleaseBundleVersion(bundleVersion.getCurBundleVersion(), bundleVersion.getBundlerName()));
            final File newBundleFile = new File(PathUtils.getReleaseBundleVersion(bundleVersion.getNewBundleVersion(), bundleVersion.getBundlerName()));
            // A newer bundle is pending only when the current version compares below the new one.
            // With equal versions, control goes straight to loading the current bundle.
            if (Packages.compareVersion(bundleVersion.getCurBundleVersion(), bundleVersion.getNewBundleVersion()) < 0) {
                // The new bundle is already unpacked on disk. If it is forced, its path is
                // announced as the one to load and the method returns. If it is optional, the user
                // is offered it, and control falls through to load the current bundle as well.
                if (newBundleFile.exists()) {
                    if (bundleVersion.getBundleFouceUpdate() == 1) {
                        updateBroadcast(CUR_BUNDLE_EXIST, PathUtils.getReleaseBundleVersion(bundleVersion.getNewBundleVersion(), bundleVersion.getBundlerName()));
                        isForceUpdateBundle= true;
                        return;
                    } else {
                        isForceUpdateBundle= false;
                        // Example: ignored version "1.0.3" with an ignore time of today, and new
                        // version "1.0.3", gives no prompt. An ignore time from another day, or a
                        // different ignored version, sends NEW_BUNDLE_INFO with the path and
                        // version.
                        if (local != null && local.getIgnoreVersion() != null && local.getIgnoreVersion().equals(bundleVersion.getNewBundleVersion())) {
                            if (TimeUtils.isToday(TimeUtils.getTime(local.getIgnoreUpdateTime()))) {
                                //当天就不更新了
                            } else {
                                updateBroadcast(NEW_BUNDLE_INFO, PathUtils.getReleaseBundleVersion(bundleVersion.getNewBundleVersion(), bundleVersion.getBundlerName()), bundleVersion.getNewBundleVersion());
                            }
                        } else {
                            updateBroadcast(NEW_BUNDLE_INFO, PathUtils.getReleaseBundleVersion(bundleVersion.getNewBundleVersion(), bundleVersion.getBundlerName()), bundleVersion.getNewBundleVersion());
                        }
                    }
                } else {
                    // Not on disk yet, so the version folder is created before the zip is
                    // downloaded into it.
                    File f = new File(PathUtils.getReleaseBundlePath(bundleVersion.getNewBundleVersion()));
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    // Forced: NEW_BUNDLE_FORCE_UPDATE tells the app to wait, a visible download
                    // starts, and the method returns without announcing the current bundle. The
                    // later event comes from mergePatch. Optional: the download runs hidden and
                    // the current bundle still loads below.
                    if (bundleVersion.getBundleFouceUpdate() == 1) {
                        updateBroadcast(NEW_BUNDLE_FORCE_UPDATE);
                        isForceUpdateBundle= true;
                        downLoadBundle(bundleVersion.getBundleUrl(), bundleVersion.getNewBundleVersion(), bundleVersion.getBundlerName(), true);
                        return;
                    } else {
                        isForceUpdateBundle= false;
                        downLoadBundle(bundleVersion.getBundleUrl(), bundleVersion.getNewBundleVersion(), bundleVersion.getBundlerName(), false);
                    }
                }
            }
            // Reached when there is no newer bundle, or when the newer one is optional. An
            // existing current bundle file is announced for loading.
            if (curBundleFile.exists()) {
                updateBroadcast(CUR_BUNDLE_EXIST, PathUtils.getReleaseBundleVersion(bundleVersion.getCurBundleVersion(), bundleVersion.getBundlerName()));
                return;
            }
            // The current bundle is missing. The bundle directory is cleared or created, and the
            // packaged "bundles.zip" asset is copied into the current version's folder, unpacked,
            // and then announced.
            File f = new File(PathUtils.getBundleFileDir());
            if (f.exists()) {
                BundleFileUtils.deleteDir(PathUtils.getBundleFileDir(), false);
            } else {
                f.mkdirs();
            }
            f = new File(PathUtils.getReleaseBundlePath(bundleVersion.getCurBundleVersion()));
            if (!f.exists()) {
                f.mkdirs();
            }
            BundleFileUtils.getJsBundleFromAssetsToDest(context, "bundles.zip", PathUtils.getReleaseDefaultZipPath(bundleVersion.getCurBundleVersion()));
            BundleFileUtils.decompression(PathUtils.getReleaseBundlePath(bundleVersion.getCurBundleVersion()), PathUtils.getReleaseDefaultZipPath(bundleVersion.getCurBundleVersion()));
            updateBroadcast(CUR_BUNDLE_EXIST, PathUtils.getReleaseBundleVersion(bundleVersion.getCurBundleVersion(), bundleVersion.getBundlerName()));
        } catch (Exception e) {
            updateBroadcast(APP_START_DEFAULT);
        }
    }

    /**
     * Uses only the stored bean, with no server call and no download. It runs the same
     * load-or-restore-from-assets steps as the end of initBundle. A missing stored bean means the
     * default bundle is used.
     */
    public void initBundleDefault() {
        VersionBean bundleVersion = (VersionBean) PrefsHelper.getInstance().getClassData("VersionBean", VersionBean.class);
        if (bundleVersion == null) {
            updateBroadcast(APP_START_DEFAULT);
            return;
        }
        try {
            final File curBundleFile = new File(PathUtils.getReleaseBundleVersion(bundleVersion.getCurBundleVersion(), bundleVersion.getBundlerName()));
            if (curBundleFile.exists()) {
                updateBroadcast(CUR_BUNDLE_EXIST, PathUtils.getReleaseBundleVersion(bundleVersion.getCurBundleVersion(), bundleVersion.getBundlerName()));
                return;
            }
            File f = new File(PathUtils.getBundleFileDir());
            if (f.exists()) {
                BundleFileUtils.deleteDir(PathUtils.getBundleFileDir(), false);
            } else {
                f.mkdirs();
            }
            f = new File(PathUtils.getReleaseBundlePath(bundleVersion.getCurBundleVersion()));
            if (!f.exists()) {
                f.mkdirs();
            }
            BundleFileUtils.getJsBundleFromAssetsToDest(context, "bundles.zip", PathUtils.getReleaseDefaultZipPath(bundleVersion.getCurBundleVersion()));
            BundleFileUtils.decompression(PathUtils.getReleaseBundlePath(bundleVersion.getCurBundleVersion()), PathUtils.getReleaseDefaultZipPath(bundleVersion.getCurBundleVersion()));
            updateBroadcast(CUR_BUNDLE_EXIST, PathUtils.getReleaseBundleVersion(bundleVersion.getCurBundleVersion(), bundleVersion.getBundlerName()));
        } catch (Exception e) {
            updateBroadcast(APP_START_DEFAULT);
        }
    }

    private void updateBroadcast(String eventName) {
        // The shorter overloads fill the missing extras with null, and the introduce text defaults
        // to "".
        updateBroadcast(eventName, null);
    }

    private void updateBroadcast(String eventName, String bundleDir) {
        updateBroadcast(eventName, bundleDir, null);
    }

    private void updateBroadcast(String eventName, String bundleDir, String version) {
        updateBroadcast(eventName, bundleDir, version, "");
    }

    private void updateBroadcast(String eventName, String bundleDir, String version, String introduce) {
        // Every event ends up here. Receivers must hold UPDATE_PERMISSION to get it.
        Intent intent = new Intent(eventName);
        intent.putExtra("data", bundleDir);
        intent.putExtra("version", version);
        intent.putExtra("introduce", introduce);
        context.sendBroadcast(intent, UPDATE_PERMISSION);
    }

    /**
     * Cancels any earlier APK download recorded under "ApkDownload", makes sure the APK folder
     * exists, then queues the file through DownloadManager. Completion is reported by the receiver
     * registered with the new id.
     */
    public void downLoadApk(String url, String version) {
        DownloadManager dowloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // -1 means no download is tracked. It is written back after a cancel here and after a
        // completion in the receiver.
        Long mCurDownLoadId = PrefsHelper.getInstance().getData("ApkDownload", (Long) (-1L));
        if (dowloadManager != null && mCurDownLoadId != -1) {
            dowloadManager.remove(mCurDownLoadId);
            PrefsHelper.getInstance().saveData("ApkDownload", -1L);
        }
        File fileDir = new File(PathUtils.getApkFileDir());
        try {
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadManager.Request request = null;
        request = new DownloadManager.Request(Uri.parse(url));
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);//移动流量和WiFi都可以下载
        request.allowScanningByMediaScanner();
        // The file path comes from PathUtils for this version, and the completion broadcast
        // reports the same path.
        request.setDestinationUri(Uri.parse("file://" + PathUtils.getApkFilePath(version)));
        // The id returned by enqueue is the only link between this request and its completion
        // broadcast.
        long mDownLoadId = dowloadManager.enqueue(request);
        registerDownloadReceive(mDownLoadId, version);
    }

    /**
     * 注册BroadcastReceiver
     */
    private void registerDownloadReceive(final long mDownLoadId, final String version) {
        // Stored so that a later downLoadApk call can cancel this download.
        PrefsHelper.getInstance().saveData("ApkDownload", mDownLoadId);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Completion broadcasts for other downloads fail the id check and are ignored. So
                // this receiver stays registered until its own download completes, then reports
                // DOWNLOAD_APP_COMPLETE with the file path and version, clears the stored id and
                // unregisters itself.
                if (intent.getAction() == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
                    long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (downId == mDownLoadId) {
                        //下载完成
                        updateBroadcast(DOWNLOAD_APP_COMPLETE, PathUtils.getApkFilePath(version), version);
                        PrefsHelper.getInstance().saveData("ApkDownload", -1L);
                        getContext().unregisterReceiver(this);
                    }
                } else if (intent.getAction() == DownloadManager.ACTION_NOTIFICATION_CLICKED) {
                    //通知栏已经点击了
                    Intent down = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                    // Tapping the notification opens the system downloads list. NEW_TASK is needed
                    // because the receiver's context is not an Activity.
                    down.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    down.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    down.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(down);
                }
            }
        };
        context.registerReceiver(receiver, filter);
    }

    /**
     * The zip lands at the version's default zip path, where mergePatch unpacks it into the
     * version folder. When download is true (the forced case), the request shows in the downloads
     * UI with a title and a completion notification; when false, it is hidden.
     */
    private void downLoadBundle(String url, String version, String busniess, boolean download) {
        DownloadManager dowloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Long mCurDownLoadId = PrefsHelper.getInstance().getData("BundleDownload", (Long) (-1L));
        if (dowloadManager != null && mCurDownLoadId != -1) {
            // The previous bundle download is cancelled. Its stored id is overwritten by the new
            // one in registerDownloadReceive rather than reset to -1 here.
            dowloadManager.remove(mCurDownLoadId);
        }
        DownloadManager.Request request = null;
        request = new DownloadManager.Request(Uri.parse(url));
        request.setVisibleInDownloadsUi(download);
        if(download){
            request.setTitle("小红帽直播");
            request.setDescription("小红帽直播正在下载");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);//移动流量和WiFi都可以下载
        // Same zip path pattern that initBundle uses when it copies the packaged asset, so both
        // sources unpack the same way.
        request.setDestinationUri(Uri.parse("file://" + PathUtils.getReleaseDefaultZipPath(version)));
        long mDownLoadId = dowloadManager.enqueue(request);
        registerDownloadReceive(mDownLoadId, version, busniess);
    }

    /**
     * 注册BroadcastReceiver
     */
    private void registerDownloadReceive(final long mDownLoadId, final String version, final String busniess) {
        // Kept under its own key, separate from the APK id, so an APK download and a bundle
        // download do not cancel each other.
        PrefsHelper.getInstance().saveData("BundleDownload", mDownLoadId);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
                    long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // Only the matching download starts unpacking. The stored id is cleared and
                    // the receiver unregisters itself, so unpacking is triggered once per request.
                    if (downId == mDownLoadId) {
                        //下载完成
                        mergePatch(busniess, version);
                        PrefsHelper.getInstance().saveData("BundleDownload", -1L);
                        getContext().unregisterReceiver(this);
                    }
                } else if (intent.getAction() == DownloadManager.ACTION_NOTIFICATION_CLICKED) {
                    //通知栏已经点击了
                    Intent down = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                    down.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(down);
                }
            }
        };
        context.registerReceiver(receiver, filter);
    }

    /**
     * 解压下载的bundle包并通知新版本
     */
    private void mergePatch(final String busniess, final String version) {
        // Unzips on a new thread so the receiver returns quickly. On success it sends the forced
        // or optional event, chosen by isForceUpdateBundle from the latest initBundle run; on
        // failure nothing is broadcast. Example: forced version "1.0.3" sends
        // NEW_UPDATE_BUNDLE_INFO with the bundle path, "1.0.3" and prompt text that includes the
        // version.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isDecom = BundleFileUtils.decompression(PathUtils.getReleaseBundlePath(version), PathUtils.getReleaseDefaultZipPath(version));
                if (isDecom) {
                    updateBroadcast(isForceUpdateBundle?NEW_UPDATE_BUNDLE_INFO:NEW_BUNDLE_INFO, PathUtils.getReleaseBundleVersion(version, busniess), version, "客官，当前有新的版本" + version + "可以使用，是否更新？");
                }
            }
        });
        thread.start();
    }

}
