/*
 * Wraps an Android Dialog that shows an animated image above a message line. createLoadingDialog
 * must be called first, because it builds the dialog and captures the message view. Until then
 * mDialog and tvMsg are null, so show, dismiss, the cancel setters and setMsg do nothing. The
 * dialog starts non-cancelable, and the caller may relax that afterwards.
 */
package com.belnorex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnorex.youyulive.R;

/**
 * @ClassName: CustomProgressDialog
 * @Description: 重modal dialog 简单封装，自定义加载样式
 */
public class CustomProgressDialog {
    private Dialog mDialog;
    private TextView tvMsg;

    public void createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_loading_progress, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_progress);
        ImageView progressImage = (ImageView) v.findViewById(R.id.progress_img);
        tvMsg = (TextView) v.findViewById(R.id.msg_tv);
        // The animation starts on the image before the dialog is shown, so it is already running
        // when the dialog appears.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.load_progress_animation);
        progressImage.startAnimation(animation);
        mDialog = new Dialog(context, R.style.loading_dialog);
        // The back key cannot close the dialog unless setCancelable(true) is called after
        // creation.
        mDialog.setCancelable(false);
        mDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // Runs after tvMsg is assigned, so the initial message is written rather than skipped by
        // setMsg's null check.
        setMsg(msg);
    }

    public void setCancelable(boolean isCancelable) {
        if (mDialog != null) {
            mDialog.setCancelable(isCancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean isTouchOutSide) {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(isTouchOutSide);
        }
    }

    public void show() {
        if ((mDialog != null)) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * 重新设置文案
     *
     * @param msg
     */
    public void setMsg(String msg) {
        if (tvMsg == null) {
            return;
        }
        // Only GONE is undone; a view set to INVISIBLE stays hidden, though its text still
        // changes.
        if (tvMsg.getVisibility() == View.GONE) {
            tvMsg.setVisibility(View.VISIBLE);
        }
        tvMsg.setText(msg);
    }
}
