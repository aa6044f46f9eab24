/*
 * Shows a share sheet whose buttons are routed by view id in onClick. Social targets go through
 * share(), which first notifies the optional OnShareListener and then hands the bean's title,
 * description, url and image to ShareUtils.shareMedia. The link button copies the bean's url to
 * the clipboard and shows a toast. The "other" button instead sends mUrl, set through setUrl, to
 * the system chooser as plain text. mShareBean must be non-null before any share or link button is
 * clicked.
 */
package com.belnorex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galbelix.exports.sdk.SDKCallBackListener;
import com.galbelix.exports.share.ShareUtils;
import com.belnorex.bean.ShareBean;
import com.belnorex.widget.CustomToast;
import com.belnorex.youyulive.R;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private ShareBean mShareBean;
    private String mUrl;
    private OnShareListener onShareListener;

    /**
     * The Activity is kept for clipboard access, toasts, string lookups and starting the chooser
     * activity.
     */
    public ShareDialog(@NonNull Activity context,ShareBean shareBean) {
        super(context, R.style.MyDialog);

        mContext = context;
        mShareBean = shareBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain all nine ids below, or findViewById returns null and onCreate
        // throws.
        setContentView(R.layout.dialog_share);

        findViewById(R.id.shareQQ).setOnClickListener(this);
        findViewById(R.id.shareQZone).setOnClickListener(this);
        findViewById(R.id.shareWeChat).setOnClickListener(this);
        findViewById(R.id.shareWeFriends).setOnClickListener(this);
        findViewById(R.id.shareWeCollection).setOnClickListener(this);
        findViewById(R.id.shareWeibo).setOnClickListener(this);
        findViewById(R.id.shareLink).setOnClickListener(this);
        findViewById(R.id.shareOther).setOnClickListener(this);
        findViewById(R.id.shareCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shareQQ) {
            share(ShareUtils.ShareType.QQ);
        } else if (v.getId() == R.id.shareQZone) {
            share(ShareUtils.ShareType.QZONE);
        } else if (v.getId() == R.id.shareWeChat) {
            share(ShareUtils.ShareType.WECHAT);
        } else if (v.getId() == R.id.shareWeFriends) {
            share(ShareUtils.ShareType.WECHAT_MOMENT);
        } else if (v.getId() == R.id.shareWeibo) {
            share(ShareUtils.ShareType.WEIBO);
        } else if (v.getId() == R.id.shareWeCollection) {
        } else if (v.getId() == R.id.shareLink) {
            // The toast is shown even when no clipboard service is returned, so the user sees the
            // copied message in either case.
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clipData = ClipData.newPlainText(null, mShareBean.getUrl());
                clipboard.setPrimaryClip(clipData);
                if (clipboard.hasPrimaryClip()) {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    item.getText();
                }
            }
            CustomToast.makeCustomText(mContext ,mContext.getString(R.string.copy_link));
        } else if (v.getId() == R.id.shareOther) {
            Intent textIntent = new Intent(Intent.ACTION_SEND);
            // If setUrl was never called, EXTRA_TEXT is null and the chooser is sent no text.
            textIntent.setType("text/plain");
            textIntent.putExtra(Intent.EXTRA_TEXT, mUrl);
            mContext.startActivity(Intent.createChooser(textIntent, mContext.getString(R.string.share)));
        } else if (v.getId() == R.id.shareCancel) {
            dismiss();
        }
    }

    /**
     * The listener is told about the chosen target before shareMedia runs, so it learns of the
     * attempt whatever the outcome.
     */
    private void share(ShareUtils.ShareType shareType) {

        if (onShareListener != null){
            onShareListener.onShareListener(shareType);
        }

        ShareUtils.shareMedia(mContext, shareType, mShareBean.getTitle(), mShareBean.getDesc(), mShareBean.getUrl(),
                mShareBean.getImg(), new SDKCallBackListener() {
                    @Override
                    public void callBack(int errCode, String result) {

                    }
                });
    }

    /**
     * Replaces the bean used by later clicks; it can be swapped after construction, for example
     * while the dialog is already showing.
     */
    public void setShareBean(ShareBean shareBean) {
        this.mShareBean = shareBean;
    }

    /**
     * Only the "other" button reads mUrl; the clipboard and social targets use the bean's url
     * instead.
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    /**
     * Receives the share target a user picked before the share is attempted.
     */
    public interface OnShareListener{
        void onShareListener(ShareUtils.ShareType shareType);
    }
}
