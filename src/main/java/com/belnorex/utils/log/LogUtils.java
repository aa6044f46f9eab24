package com.belnorex.utils.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志：输出到 logcat；开启后同时追加写入日志目录，每天一个文件 log_yyyy-MM-dd.log，
 * 每行 "yyyy-MM-dd HH:mm:ss.SSS tag: msg"
 */
public class LogUtils {

    public enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }

    private static boolean mEnable = false;
    private static LogLevel mLogLevel = LogLevel.DEBUG;
    private static String mLogDir;

    public static void setEnable(boolean enable) {
        mEnable = enable;
    }

    /**
     * 低于该级别的日志不输出
     */
    public static void setLogLevel(LogLevel logLevel) {
        mLogLevel = logLevel;
    }

    public static void setLogDir(String dir) {
        mLogDir = dir;
    }

    /**
     * 删除目录下的日志文件，目录本身保留
     */
    public static synchronized void clearLogDir(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    public static void d(String tag, String msg) {
        if (LogLevel.DEBUG.compareTo(mLogLevel) < 0) {
            return;
        }
        Log.d(tag, msg);
        writeFile(tag, msg);
    }

    private static synchronized void writeFile(String tag, String msg) {
        if (!mEnable || mLogDir == null) {
            return;
        }
        File dir = new File(mLogDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        String fileName = "log_" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log";
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " " + tag + ": " + msg + "\n";
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true), StandardCharsets.UTF_8);
            writer.write(line);
        } catch (IOException e) {
            Log.e("LogUtils", "write log failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
