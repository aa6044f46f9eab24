/*
 * Exposes one shared QRDialog through a double-checked getInstance. Each init call inflates the
 * given layout, then creates, shows and sizes a new AlertDialog, replacing the stored context,
 * dialog and root view. setPositiveButton and setCancelButton find the views with ids wechat and
 * cancel in that root view. They must follow init, and the layout must contain those ids, or a
 * NullPointerException is thrown.
 */
package com.belnorex.dialog;

import android.app.Dialog;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belnorex.youyulive.R;

public class QRDialog {

    private Dialog dialog;
    private android.content.Context context;
    private View rootView;
    private static QRDialog instance;

    public static QRDialog getInstance() {

        if (instance == null) {
            synchronized (QRDialog.class) {
                if (instance == null) {
                    instance = new QRDialog();
                }
            }
        }

        return instance;
    }

    private QRDialog() {

    }

    public Dialog getDialog() {
        return dialog;
    }

    public QRDialog init(android.content.Context context, @LayoutRes int layoutId) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(layoutId,null);

        dialog = new AlertDialog.Builder(context,R.style.MyDialog).create();
        // setContentView comes after show so the inflated view replaces whatever content
        // AlertDialog sets up when it is shown.
        dialog.show();
        dialog.setContentView(rootView);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // A value of 0.3 dims the content behind the window to 30 percent, with the window
            // spanning the full width and only as tall as its content.
            attributes.dimAmount = 0.3f;
            window.setAttributes(attributes);
        }

        return this;
    }

    /**
     * With a listener, the click is passed on and the dialog stays open unless the listener
     * dismisses it; with a null listener, the click simply dismisses.
     */
    public QRDialog setPositiveButton(String text, OnClickListener listener){
        ImageView wechat = (ImageView) rootView.findViewById(R.id.wechat);
        wechat.setOnClickListener(v -> {
            if (listener == null){
                dialog.dismiss();
            }else {
                listener.OnClick(v);
            }
        });
        return this;
    }

    /**
     * Unlike the positive button, this always dismisses, either directly or right after calling
     * the listener.
     */
    public QRDialog setCancelButton(OnClickListener listener){
        ImageView cancel = (ImageView) rootView.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> {
            if (listener == null){
                dialog.dismiss();
            }else {
                listener.OnClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Throws NullPointerException if called before init, since dialog is still null.
     */
    public void dismiss(){
        dialog.dismiss();
    }

    public interface OnClickListener {

        void OnClick(View v);
    }

    /**
     * The cast is unchecked, so a mismatched T surfaces as a ClassCastException at the caller's
     * assignment, and a missing id returns null.
     */
    public <T extends View> T getView(@IdRes int resId){
        return (T) rootView.findViewById(resId);
    }

}
