/*
 * Builds file-system paths for downloaded APKs, patch downloads and unpacked bundles under one
 * app-specific storage folder that is chosen once when the class loads. Bundle paths are nested
 * first by the installed app's version name and then by bundle version, so each installed app
 * version keeps its own set. A few helpers also return the device's external storage path or its
 * system root path.
 */
package com.belnorex.rn_update.bundle;

import android.os.Environment;

import com.RNFetchBlob.R;
import com.belnorex.rn_update.RnUpdateLogic;
import com.belnorex.utils.Packages;

import java.io.File;

public class PathUtils {
    /**
     * Evaluated once when the class loads, so RnUpdateLogic must already hold a context before the
     * first PathUtils call. getExternalFilesDir returns null when shared storage is unavailable;
     * the app's internal files folder is used then.
     */
    private static final File EXTERNAL_FILES_DIR = RnUpdateLogic.ins().getContext().getExternalFilesDir(null);
    /**
     * Ends with a separator, so the three folder constants below are direct children of the chosen
     * files folder.
     */
    private static final String FILE_DIR = (EXTERNAL_FILES_DIR != null ? EXTERNAL_FILES_DIR : RnUpdateLogic.ins().getContext().getFilesDir()).getPath() + File.separator;
    private static final String BUNDLE_FILE_DIR = FILE_DIR + "bundle";
    private static final String PATCH_FILE_DIR = FILE_DIR + "patch";
    private static final String APK_FILE_DIR = FILE_DIR + "apk";

    public static String getApkFileDir() {
        return APK_FILE_DIR;
    }

    public static String getApkFilePath(String downloadVersion) {
        // The file name is the app_name string resource followed directly by the version, with no
        // separator; for app_name "App" and version "2.1" the file is apk/App2.1.apk.
        return APK_FILE_DIR + File.separator + RnUpdateLogic.ins().getContext().getResources().getString(R.string.app_name) + downloadVersion + ".apk";
    }

    public static String getReleaseBundleVersion(String bundleVersion, String fileName) {
        String apkVersion = Packages.getVersionName(RnUpdateLogic.ins().getContext());
        // Despite its name, this returns a file path: for version name 1.4.0, bundle version 7 and
        // file index.js the result ends in bundle/APK_1.4.0/bundle_7/bundles/index.js. The version
        // name is read again on every call.
        return BUNDLE_FILE_DIR +File.separator + "APK_" + apkVersion + File.separator + "bundle_" + bundleVersion + File.separator + "bundles" + File.separator + fileName;
    }

    public static String getReleaseBundlePath(String bundleVersion) {
        String apkVersion = Packages.getVersionName(RnUpdateLogic.ins().getContext());
        // Same folder as getReleaseBundleVersion without the file name, ending with a separator.
        return BUNDLE_FILE_DIR +File.separator + "APK_" + apkVersion + File.separator + "bundle_" + bundleVersion + File.separator + "bundles" + File.separator;
    }

    public static String getReleaseDefaultZipPath(String bundleVersion) {
        String apkVersion = Packages.getVersionName(RnUpdateLogic.ins().getContext());
        // bundles.zip sits inside the same bundles folder that the other release paths point into.
        return BUNDLE_FILE_DIR +File.separator + "APK_" + apkVersion + File.separator + "bundle_" + bundleVersion + File.separator + "bundles" + File.separator + "bundles.zip";
    }

    public static String getBundleFileDir() {
        return BUNDLE_FILE_DIR +File.separator;
    }

    public static String getDownloadBundleVersion(String downloadVersion) {
        // No trailing separator here, unlike getDownloadBundlePath.
        return PATCH_FILE_DIR +File.separator + downloadVersion;
    }

    public static String getDownloadBundlePath() {
        return PATCH_FILE_DIR +File.separator;
    }


    /**
     * 获取app在SD卡上的基路径
     * 如：/storage/emulated/0/  或者 /system/
     *
     * @return 以分隔符结尾
     */
    public static String getBasePath() {
        // Falls back to the system root whenever the external storage state is anything other than
        // mounted.
        if (isSDCardEnable()) {
            return getSDCardPath();
        } else {
            return getRootDirectoryPath();
        }
    }

    /**
     * 获取SD卡路径
     * 如：/storage/emulated/0/
     *
     * @return 以分隔符结尾
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 获取手机根目录路径
     * 如：/system/
     *
     * @return 以分隔符结尾
     */
    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 判断SD卡是否可用
     *
     * @return true : 可用<br>false : 不可用
     */
    public static boolean isSDCardEnable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


}
