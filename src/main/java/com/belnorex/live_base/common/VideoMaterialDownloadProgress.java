/*
 * Downloads a material zip on its own thread, unpacks it into a folder named after the material,
 * and reports progress and the outcome through Downloadlistener. start picks the storage root and
 * paths, then runs a FileDownloader, which streams the bytes and reports through HttpFileListener.
 * The anonymous listener in start bridges the two: it forwards progress, and on success unzips and
 * deletes the zip before the final callback.
 */
package com.belnorex.live_base.common;

import android.content.Context;

import com.belnorex.utils.SystemUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 动效素材下载: 下载 zip 到素材目录, 解压到以素材名命名的文件夹, 回调该文件夹路径.
 * 回调在下载线程中执行.
 */
public class VideoMaterialDownloadProgress {
    /**
     * Subfolder under the storage root that holds both the zip and its unpacked folder.
     */
    private static final String MATERIAL_DIR = "material";

    private String mName;
    private String mUrl;
    private Context mContext;

    public VideoMaterialDownloadProgress(String name, String url, Context ctx) {
        mName = name;
        mUrl = url;
        mContext = ctx;
    }

    public void start(final Downloadlistener listener) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files dir is used instead.
        File root = mContext.getExternalFilesDir(null);
        if (root == null) {
            root = mContext.getFilesDir();
        }
        final File materialDir = new File(root, MATERIAL_DIR);
        final File targetDir = new File(materialDir, mName);
        // For a name "fire", the zip is material/fire.zip under the root and unpacks into
        // material/fire.
        final File zipFile = new File(materialDir, mName + ".zip");

        new Thread(new FileDownloader(mUrl, zipFile, new HttpFileListener() {
            @Override
            public void onProgressUpdate(int progress) {
                listener.onDownloadProgress(progress);
            }

            @Override
            public void onProcessEnd() {
            }

            @Override
            public void onSaveSuccess(File file) {
                // Runs on the download thread after the zip stream has been closed, and the zip is
                // deleted whatever the unzip did.
                SystemUtils.unZip(file.getPath(), targetDir.getPath());
                file.delete();
                String[] files = targetDir.list();
                // Success is judged only by targetDir listing at least one entry; list returns
                // null when targetDir does not exist.
                if (files == null || files.length == 0) {
                    listener.onDownloadFail("素材解压失败");
                } else {
                    listener.onDownloadSuccess(targetDir.getPath());
                }
            }

            @Override
            public void onSaveFailed(File file, Exception e) {
                // Removes the partial zip first; the listener gets a fixed message, not the
                // exception.
                file.delete();
                listener.onDownloadFail("素材下载失败");
            }
        })).start();
    }

    /**
     * 把 url 的内容保存到 file, 按已下载字节数报告 0-100 的进度
     */
    private static class FileDownloader extends HttpCommon {
        private String mUrl;
        private File mFile;
        private HttpFileListener mListener;

        FileDownloader(String url, File file, HttpFileListener listener) {
            mUrl = url;
            mFile = file;
            mListener = listener;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                // Creates the material folder on first use, which FileOutputStream needs.
                mFile.getParentFile().mkdirs();
                conn = (HttpURLConnection) new URL(mUrl).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                // Any status other than 200 becomes an IOException and ends in onSaveFailed.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                // getContentLength is -1 when the server sends no length; then only 0 and 100 are
                // reported.
                long total = conn.getContentLength();
                in = new BufferedInputStream(conn.getInputStream(), BUFFERED_READER_SIZE);
                out = new FileOutputStream(mFile);
                byte[] buf = new byte[BUFFERED_READER_SIZE];
                long done = 0;
                int lastProgress = -1;
                int len;
                mListener.onProgressUpdate(0);
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    if (total > 0) {
                        // Percent of bytes received: 500 of 2000 bytes gives 25. The long math
                        // keeps done*100 from overflowing on large files.
                        int progress = (int) (done * 100 / total);
                        // Reports only when the whole percent changes, not on every read.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            mListener.onProgressUpdate(progress);
                        }
                    }
                }
                // Closed and nulled before success is reported, so the zip is complete for
                // unzipping and the finally block does not close it twice.
                out.close();
                out = null;
                // Ensures a final 100 even when the length was unknown.
                if (lastProgress != 100) {
                    mListener.onProgressUpdate(100);
                }
                mListener.onSaveSuccess(mFile);
            } catch (Exception e) {
                // Any exception lands here, including one thrown from onSaveSuccess.
                mListener.onSaveFailed(mFile, e);
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (Exception e) {
                }
                if (conn != null) conn.disconnect();
                // Runs last on both success and failure.
                mListener.onProcessEnd();
            }
        }
    }

    public interface Downloadlistener {
        void onDownloadSuccess(String filePath);

        void onDownloadProgress(int progress);

        void onDownloadFail(String errorMsg);
    }
}
