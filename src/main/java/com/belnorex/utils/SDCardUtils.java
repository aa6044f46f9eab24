/*
 * Static helpers that read the external storage mount state, storage paths and free space through
 * Environment and StatFs.
 */
package com.belnorex.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * SDCard相关方法工具类
 */
public class SDCardUtils {

    /**
     * Throws even when reached by reflection, so no instance can exist.
     */
    private SDCardUtils() throws UnsupportedOperationException {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 判断SDCard是否可用
     */
    public static boolean isSDCardEnable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡路径
     */
    public static String getSDCardPath() {
        // Ends with a separator, which the prefix test in getFreeBytes relies on.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator;
    }

    /**
     * 获取SD卡的可用空间大小
     *
     * @return 返回字节数
     */
    public static long getSDCardAllSize() {
        // Returns free space rather than total size: the available block count minus 4, times the
        // block size, or 0 when storage is not mounted. Example: 1000 available blocks of 4096
        // bytes give 996 × 4096 = 4,079,616 bytes.
        if (isSDCardEnable()) {
            StatFs stat = new StatFs(getSDCardPath());
            // 获取空闲的数据块的数量
            long availableBlocks = (long) stat.getAvailableBlocks() - 4;
            // 获取单个数据块的大小（byte）
            long blockSize = stat.getBlockSize();
            return blockSize * availableBlocks;
        }
        return 0;
    }

    /**
     * 获取可用存储量
     *
     * @param folderPath 文件夹路径
     */
    public static long getFreeBytes(String folderPath) {
        // 如果是sd卡的下的路径，则获取sd卡可用容量
        if (folderPath.startsWith(getSDCardPath())) {
            // Only paths that start with the storage root and its trailing separator match. The
            // root written without the separator, or any other path, is measured on the data
            // directory. A null folderPath throws NullPointerException.
            folderPath = getSDCardPath();
        } else
        // 如果是内部存储的路径，则获取内存存储的可用容量
        {
            folderPath = Environment.getDataDirectory().getAbsolutePath();
        }
        StatFs stat = new StatFs(folderPath);
        // 获取空闲的数据块的数量
        long availableBlocks = (long) stat.getAvailableBlocks() - 4;
        // 获取单个数据块的大小（byte）
        return availableBlocks * stat.getBlockSize();
    }

    /**
     * 获取系统存储路径
     */
    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath() + File.separator;
    }


    public static String getBasePath() {
        // Falls back to the system root directory when external storage is not mounted.
        if (isSDCardEnable())
            return SDCardUtils.getSDCardPath();
        else
            return SDCardUtils.getRootDirectoryPath();
    }

    /**
     * 判断手机是否有外部存储设备-sdcard
     *
     * @return true | false
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否有超过指定尺寸的外部存储空间
     *
     * @param size byte
     */
    public static boolean isExternalStorageSpaceEnough(long size) {
        // Does not check the mount state first, and returns true only when strictly more than size
        // bytes are free.
        final StatFs statFs = new StatFs(Environment
                .getExternalStorageDirectory().getAbsolutePath());

        if (getAvailableSize(statFs) > size) {
            return true;
        }
        return false;
    }

    /**
     * 获取SD空间状态
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getAvailableSize(StatFs statFs) {
        // On API 18 and up, bytes are read directly. On older releases, the block count is
        // multiplied by the block size as longs, so large volumes don't overflow int.
        if ((hasJellyBeanMR2())) {
            return statFs.getAvailableBytes();
        } else {
            return (long) statFs.getAvailableBlocks()
                    * (long) statFs.getBlockSize();
        }
    }

    /**
     * API 18
     */
    public static boolean hasJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
