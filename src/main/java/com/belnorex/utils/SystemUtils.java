/*
 * Device and system helpers: a running-service check, decimal formatting, the device model and
 * identifiers, a navigation-bar check, posting to the main thread, and zip extraction. getImei and
 * getDeviceUUID share the same TelephonyManager lookup chosen by API level. getImei lets
 * reflection errors escape, while getDeviceUUID catches every exception and falls back to an id
 * built from Build field lengths. unZip writes an archive under a target directory, uses
 * isInsideDir to skip entries that resolve outside it, and deletes the target through
 * BundleFileUtils when extraction fails.
 */
package com.belnorex.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;

import com.belnorex.rn_update.bundle.BundleFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SystemUtils {

    /**
     * 判断某个服务是否正在运行的方法
     * @param mContext
     *            Context
     * @param serviceName
     *            是包名+服务的类名（例如：com.belnorex.service.DemoService）
     * @return true代表正在运行，false代表服务没有正在运行
     */
    public static boolean isServiceWork(Context mContext, String serviceName) {
        // Compares only each running service's class name with serviceName, exactly, so
        // serviceName must be a fully qualified class name. The package the service runs in is not
        // compared.
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the platform will report.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(Integer.MAX_VALUE);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * 保留小数点后几位数
     */
    public static String getDecimalString(double number, int num) {
        // Builds a DecimalFormat pattern: "0" when num is 0 or less, otherwise "0." followed by
        // num zeros. Example: 3.14159 with num 2 uses "0.00" and gives "3.14".
        String numstr = "0";
        // BigDecimal(double) keeps the exact binary value, so 2.675, stored just below itself,
        // formats as "2.67" with num 2. Ties round half-even, and the decimal mark follows the
        // default locale.
        BigDecimal bigDecimal = new BigDecimal(number);

        if (num > 0) {
            numstr = "0.";
            for (int i = 0; i < num; i ++) {
                numstr += "0";
            }
        }

        DecimalFormat decimalFormat = new DecimalFormat(numstr);
        return decimalFormat.format(bigDecimal);
    }

    /**
     * 获得手机版本型号
     */
    public static String getDevice() {
        return "android_" + Build.MODEL;
    }

    /** 检查虚拟按键是否存在 */
    private static boolean checkNavigationBarShow(@NonNull Context context, @NonNull Window window) {
        boolean show;
        // In landscape, the real display width is compared with the content view width. In
        // portrait, the real display height is compared with the bottom of the visible window
        // frame. Any difference counts as a shown bar, so the views must already be laid out.
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        View decorView = window.getDecorView();
        Configuration conf = context.getResources().getConfiguration();
        if (Configuration.ORIENTATION_LANDSCAPE == conf.orientation) {
            View contentView = decorView.findViewById(android.R.id.content);
            show = (point.x != contentView.getWidth());
        } else {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            show = (rect.bottom != point.y);
        }
        return show;
    }

    public static void switchMainThread(Runnable r) {
        if (null == r)
            return;
        // Posts even when called on the main thread, so r runs on a later loop pass rather than
        // inline.
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** 获取手机imei号 */
    @SuppressLint("MissingPermission")
    public static List<String> getImei(Context context) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // The caller must hold phone-state permission; without it the platform throws
        // SecurityException, which leaves this method. The result lists the first slot id, the
        // second slot id, then the MEID or device id, each only if non-empty, so the list can be
        // empty.
        List<String> deviceIds = new ArrayList<>();
        String device_imei_one = "";
        String device_imei_two = "";
        String device_meid = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // API 26 and up use getImei per slot and getMeid. API 23 to 25 use getDeviceId per slot
        // plus getDeviceId(). Below API 21 only getDeviceId() is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            device_imei_one = tm.getImei(0);
            device_imei_two = tm.getImei(1);
            device_meid = tm.getMeid();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            device_imei_one = tm.getDeviceId(0);
            device_imei_two = tm.getDeviceId(1);
            device_meid = tm.getDeviceId();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On API 21–22 getDeviceId(int) is called by reflection with slots 0 and 1.
            // Reflection failures propagate to the caller.
            Class<?> telephonyClass = tm.getClass();
            Method getDeviceIdMethod = telephonyClass.getMethod("getDeviceId", int.class);
            device_meid = tm.getDeviceId();
            device_imei_one = (String) getDeviceIdMethod.invoke(tm, 0);
            device_imei_two = (String) getDeviceIdMethod.invoke(tm, 1);
        } else {
            device_meid = tm.getDeviceId();
        }
        deviceIds.clear();
        if (!StringUtils.isEmpty(device_imei_one)) {
            deviceIds.add(device_imei_one);
        }

        if (!StringUtils.isEmpty(device_imei_two)) {
            deviceIds.add(device_imei_two);
        }

        if (!StringUtils.isEmpty(device_meid)) {
            deviceIds.add(device_meid);
        }
        return deviceIds;
    }

    /**
     * 设置手机唯一标识
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceUUID(Context context) {
        // Runs the same lookup as getImei, but any exception, including a missing permission,
        // falls through to the fallback id at the end.
        try{
            List<String> deviceIds = new ArrayList<>();
            String device_imei_one = "";
            String device_imei_two = "";
            String device_meid = "";
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                device_imei_one = tm.getImei(0);
                device_imei_two = tm.getImei(1);
                device_meid = tm.getMeid();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                device_imei_one = tm.getDeviceId(0);
                device_imei_two = tm.getDeviceId(1);
                device_meid = tm.getDeviceId();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Class<?> telephonyClass = tm.getClass();
                Method getDeviceIdMethod = telephonyClass.getMethod("getDeviceId", int.class);
                device_meid = tm.getDeviceId();
                device_imei_one = (String) getDeviceIdMethod.invoke(tm, 0);
                device_imei_two = (String) getDeviceIdMethod.invoke(tm, 1);
            } else {
                device_meid = tm.getDeviceId();
            }
            deviceIds.clear();
            if (!StringUtils.isEmpty(device_imei_one)) {
                deviceIds.add(device_imei_one);
            }

            if (!StringUtils.isEmpty(device_imei_two)) {
                deviceIds.add(device_imei_two);
            }

            if (!StringUtils.isEmpty(device_meid)) {
                deviceIds.add(device_meid);
            }
            // The first non-empty id wins, so on a dual-slot device this is the first slot's
            // value.
            String UUID = deviceIds.size() > 0 ? deviceIds.get(0) : "";
            if (StringUtils.isEmpty(UUID)) {
                // The fallback is "35" followed by one digit per Build field, each being that
                // field's length mod 10. This is string concatenation, not addition, because the
                // expression starts with a String. Example: a BOARD of length 12 contributes "2".
                // Devices whose build fields have the same lengths get the same id.
                UUID = "35" + //we make this look like a valid IMEI
                        Build.BOARD.length() % 10+ Build.BRAND.length() % 10 +
                        Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                        Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                        Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                        Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                        Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                        Build.USER.length() % 10 ; //13 digits
            }
            return UUID;
        } catch (Exception ex){
        }
        // Reached only after an exception, and builds the same fallback as above.
        return "35" + //we make this look like a valid IMEI
                Build.BOARD.length() % 10+ Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                Build.USER.length() % 10 ; //13 digits
    }
    /**
     * 解压
     *
     */
    public static synchronized String unZip(String zipFilePath,
                                            String targetPath) {
        // Returns null for an empty or missing zip. Otherwise returns the path of the first
        // directory entry, or null if the archive has none or cannot be extracted.
        if (TextUtils.isEmpty(zipFilePath))
            return null;
        File file = new File(zipFilePath);
        if (!file.exists())
            return null;
        File targetFile = new File(targetPath);
        // An existing target directory is written into without being emptied, so older files stay
        // beside the extracted ones.
        if (!targetFile.exists())
            targetFile.mkdirs();
        // 解压后的根目录
        String rootPath = null;
        FileInputStream fis = null;
        ZipInputStream zis = null;
        try {
            fis = new FileInputStream(file);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry ze = null;
            // On an IOException what was extracted is removed with targetPath, so the caller finds
            // nothing there.
            while ((ze = zis.getNextEntry()) != null) {
                String name = ze.getName();
                // Names containing "../" are skipped outright. The canonical-path check below also
                // skips other names that resolve outside targetPath.
                if (name.contains("../"))
                    continue;
                // isInsideDir can throw IOException, which lands in the outer catch and aborts the
                // whole extraction.
                if (!isInsideDir(targetFile, new File(targetPath + File.separator + name)))
                    continue;
                if (ze.isDirectory()) {
                    File zipDir = new File(targetPath + File.separator
                            + name);
                    if (!zipDir.exists())
                        zipDir.mkdirs();
                    // rootPath records only the first directory entry met, in archive order; file
                    // entries never set it.
                    if (TextUtils.isEmpty(rootPath))
                        rootPath = zipDir.getPath();
                } else {
                    byte[] buf = new byte[1024 * 4];
                    File fullPathFile = new File(targetPath
                            + File.separator + name);
                    FileOutputStream fos = null;
                    int readedBytes;
                    BufferedOutputStream bos = null;
                    try {
                        // An archive need not list an entry's folders before it.
                        fullPathFile.getParentFile().mkdirs();
                        fos = new FileOutputStream(fullPathFile);
                        bos = new BufferedOutputStream(fos, 1024 * 4);
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // each file gets only its own bytes.
                        while ((readedBytes = zis.read(buf)) != -1) {
                            bos.write(buf, 0, readedBytes);
                        }
                        bos.flush();
                    } catch (IOException e) {
                        // Rethrown so the outer catch deletes targetPath and returns null. The
                        // finally block still closes this entry's streams first.
                        throw e;
                    } finally {
                        try {
                            if (bos != null)
                                bos.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        } catch (IOException e) {
            BundleFileUtils.deleteDir(targetPath, true);
            rootPath = null;
        } finally {
            try {
                // Errors while closing are ignored, so rootPath is still returned.
                if (zis != null)
                    zis.close();
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
            }
        }
        return rootPath;
    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        // Canonical paths resolve ".", ".." and symlinks before the comparison. The separator in
        // the prefix keeps a sibling such as /data/app2 from passing as inside /data/app. The base
        // directory itself counts as inside.
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
}
