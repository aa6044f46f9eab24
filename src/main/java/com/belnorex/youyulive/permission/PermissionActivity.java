/*
 * Wraps the runtime permission flow for activities. checkPermission stores the listener and the
 * settings-dialog text, then either answers at once or starts a system request.
 * onRequestPermissionsResult reads that stored state and picks granted, denied or the settings
 * dialog. Only one request is tracked at a time, since each call overwrites the stored listener.
 */
package com.belnorex.youyulive.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * 权限申请基类：checkPermission 检查并申请权限，结果通过 CheckPermListener 回调。
 * 被永久拒绝（不再询问）时弹框引导到应用设置页，设置页以请求码 16061 启动，
 * 返回后由子类在 onActivityResult 里重新检查。
 */
public abstract class PermissionActivity extends AppCompatActivity {

    /**
     * 权限申请的请求码
     */
    private static final int RC_PERMISSION = 16060;
    /**
     * 应用设置页的请求码，子类的 onActivityResult 按此值重新检查权限
     */
    protected static final int RC_SETTINGS = 16061;

    private CheckPermListener mListener;
    /**
     * String resource id shown by the settings dialog; it is read only when that dialog opens.
     */
    private int mRationaleResId;

    public interface CheckPermListener {
        //用户授权后
        void superPermission();

        //用户拒绝后
        void deniedPermission();
    }

    /**
     * @param listener       回调
     * @param rationaleResId 权限被永久拒绝时引导去设置页的提示语
     * @param perms          要申请的权限
     */
    public void checkPermission(CheckPermListener listener, int rationaleResId, String... perms) {
        mListener = listener;
        mRationaleResId = rationaleResId;
        // When everything is already granted, the listener runs synchronously and no system dialog
        // appears.
        if (hasPermissions(perms)) {
            listener.superPermission();
        } else {
            ActivityCompat.requestPermissions(this, perms, RC_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, such as those of subclasses, pass through untouched.
        if (requestCode != RC_PERMISSION || mListener == null) {
            return;
        }
        // Copied so that the dialog's buttons keep the listener of this request.
        final CheckPermListener listener = mListener;
        //请求被打断（如上一个请求尚未结束）时结果为空数组，按拒绝处理
        if (permissions.length > 0 && hasPermissions(permissions)) {
            listener.superPermission();
            return;
        }
        //拒绝且勾选了不再询问的权限，只能到设置页开启
        for (String perm : permissions) {
            // Example: a request for camera and storage where only storage was denied with
            // don't-ask-again opens the dialog; if storage was plainly denied, the loop ends and
            // deniedPermission runs.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                showSettingsDialog(listener);
                return;
            }
        }
        listener.deniedPermission();
    }

    private void showSettingsDialog(final CheckPermListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(getString(mRationaleResId))
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        // The positive button does not call the listener; the result comes back
                        // through onActivityResult with RC_SETTINGS.
                        startActivityForResult(intent, RC_SETTINGS);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.deniedPermission();
                    }
                })
                .show();
    }

    private boolean hasPermissions(String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
