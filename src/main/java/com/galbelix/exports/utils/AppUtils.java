/*
 * Checks for the Alipay client by asking the package manager for its package; a not-found answer
 * means it is absent.
 */
package com.galbelix.exports.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 是否安装了支付宝客户端
     */
    public static boolean checkAliPayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
