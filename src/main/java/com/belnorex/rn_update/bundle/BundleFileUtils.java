/*
 * File helpers for JS bundle updates: copy an asset out to storage, unpack a zip into a folder,
 * and delete a folder's contents. All methods are static and take plain paths. decompression
 * reports failure by returning false, while the asset copy throws IOException to its caller.
 */
package com.belnorex.rn_update.bundle;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * bundle文件的拷贝、解压、删除
 */
public class BundleFileUtils {

    /**
     * 删除文件夹下的所有文件
     *
     * @param path 文件夹路径
     * @param removeDirs true时连同各级文件夹（含该文件夹本身）一起删除，false时只删文件、保留各级文件夹
     */
    public static void deleteDir(String path, boolean removeDirs) {
        File dir = new File(path);
        // listFiles returns null when path is missing or not a directory; then only the removeDirs
        // step runs.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Recurses once per nesting level: with removeDirs false, a/b/c.txt leaves a
                    // and a/b empty.
                    deleteDir(file.getPath(), removeDirs);
                } else {
                    file.delete();
                }
            }
        }
        if (removeDirs) {
            // Deleting a folder only works when it is empty, which the loop above has just made
            // it.
            dir.delete();
        }
    }

    /**
     * 把assets里的文件拷贝到destPath（文件路径），父目录不存在时创建
     */
    public static void getJsBundleFromAssetsToDest(Context context, String assetName, String destPath) throws IOException {
        File dest = new File(destPath);
        // destPath must include a folder part, since its parent is required here.
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        InputStream in = context.getAssets().open(assetName);
        // Overwrites any existing file at destPath.
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buf = new byte[1024 * 4];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } finally {
            // Closed in finally so a failed read or write still releases the streams.
            in.close();
            out.close();
        }
    }

    /**
     * 解压zip到destDir
     *
     * @param destDir 解压目录
     * @param zipPath zip文件路径
     * @return 解压成功返回true
     */
    public static boolean decompression(String destDir, String zipPath) {
        ZipInputStream zis = null;
        try {
            File target = new File(destDir);
            if (!target.exists()) {
                target.mkdirs();
            }
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            ZipEntry ze;
            byte[] buf = new byte[1024 * 4];
            while ((ze = zis.getNextEntry()) != null) {
                // Entry names are relative paths resolved under target.
                File file = new File(target, ze.getName());
                if (ze.isDirectory()) {
                    // Directory entries only create folders; their files come as separate entries.
                    file.mkdirs();
                    continue;
                }
                // Zips may list files without directory entries, so parents are made on demand.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    // -1 marks the end of the current entry, not of the archive.
                    while ((len = zis.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
            // Reached only after every entry was written.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Extraction stops at the first IOException, and entries already written stay on disk.
            return false;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
