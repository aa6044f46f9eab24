/*
 * Confirm-style dialog fragment with an optional title, a content text, a confirm button and an
 * optional cancel button. Each argument-taking getInstance builds a new instance, stores it in the
 * static dialog field and puts the texts and flags into an arguments Bundle. onCreateView inflates
 * the layout, and initView reads that Bundle into the views and the cancel and animation flags.
 * onStart then applies those flags and sizes the window. Button clicks go to the OnSelectListener
 * passed to setListener, and show adds the fragment through a transaction that tolerates saved
 * state.
 */
package com.belnorex.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belnorex.utils.ScreenUtils;
import com.belnorex.utils.StringUtils;
import com.belnorex.youyulive.R;

import java.lang.reflect.Field;

public class DialogContentInfo extends DialogFragment {

    /**
     * Dialog Tag
     */
    private static final String Dialog_TAG = "DialogContentInfo";
    /**
     * title text
     */
    private TextView titleTv;
    /**
     * content text
     */
    private TextView contentTv;
    /**
     * sure button text
     */
    private TextView sureText;
    /**
     * cancel button text
     */
    private TextView cancelText;
    /**
     * true dialog can cancel ,otherwise cannot cancel
     */
    private boolean CancelAble;

    /**
     * context
     */
    private Context mContext;

    /**
     * set dialog anim.
     */
    private boolean animStyle;
    /**
     * Divider next to the cancel button, shown or hidden together with it.
     */
    private View cancelLine;

    /**
     * set OnSelectListener listener
     */
    private OnSelectListener listener;

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The empty public constructor lets the fragment framework recreate the dialog; its contents
     * come from the arguments Bundle, not from constructor parameters.
     */
    public DialogContentInfo() {

    }

    /**
     * the most recently created dialog instance
     */
    private static volatile DialogContentInfo dialog;

    /**
     *
     * @return dialog
     */
    public static DialogContentInfo getInstance() {
        // Returns the most recently built instance from any factory, or a new one that has no
        // arguments Bundle.
        if(dialog == null){
            dialog = new DialogContentInfo();
        }
        return dialog;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the context that onStart later uses to measure the screen width.
        onAttachToContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below M the context is stored here; on M and later it comes from the Context overload
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            onAttachToContext(activity);
        }
    }

    protected void onAttachToContext(Context context) {
        this.mContext = context;
    }

    /**
     *
     * @param title title
     * @param content content
     * @param sureMenuText sure button text
     * @param cancelMenuText cancel button text
     * @param CancelAble true dialog can cancel ,otherwise cannot cancel
     * @return Dialog
     */
    public static DialogContentInfo getInstance(String title, String content, String sureMenuText, String cancelMenuText, boolean CancelAble) {
        // The Bundle keys must match the ones read in initView exactly, including the capital C in
        // "CancelMenuText".
        dialog = new DialogContentInfo();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("sureMenuText", sureMenuText);
        bundle.putString("CancelMenuText", cancelMenuText);
        bundle.putBoolean("CancelAble", CancelAble);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     *
     * @param title title
     * @param content content
     * @param sureMenuText sure button text
     * @param cancelMenuText cancel button text
     * @param CancelAble true dialog can cancel ,otherwise cannot cancel
     * @param animStyle if true bottom-to-top anim , otherwise scale in/out anim
     * @return Dialog
     */
    public static DialogContentInfo getInstance(String title, String content, String sureMenuText, String cancelMenuText, boolean CancelAble,boolean animStyle) {
        dialog = new DialogContentInfo();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("sureMenuText", sureMenuText);
        bundle.putString("CancelMenuText", cancelMenuText);
        bundle.putBoolean("CancelAble", CancelAble);
        bundle.putBoolean("animStyle", animStyle);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static DialogContentInfo getInstance(String title, String content,String sureMenuText, String cancelMenuText){
        dialog = new DialogContentInfo();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("content",content);
        bundle.putString("sureMenuText",sureMenuText);
        bundle.putString("CancelMenuText",cancelMenuText);
        dialog.setArguments(bundle);
        return  dialog;
    }

    public static DialogContentInfo getInstance(String title, String content){
        // No button texts or flags are given, so the layout's own confirm text stays and the
        // cancel button is hidden. The dialog cannot be cancelled, and the scale animation is
        // used, because the missing booleans read as false.
        dialog = new DialogContentInfo();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("content",content);
        dialog.setArguments(bundle);
        return  dialog;
    }

    public static DialogContentInfo getInstance(String content){
        dialog = new DialogContentInfo();
        Bundle bundle = new Bundle();
        bundle.putString("content",content);
        dialog.setArguments(bundle);
        return  dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        //去掉Default Title.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is dropped before the layout is inflated and returned, since window
        // features have to be requested before the dialog's content is set.
        view = inflater.inflate(R.layout.dialog_title_content_info,container,false);
        initView(view);
        return view;
    }

    private  void initView(View view) {
        titleTv = (TextView) view.findViewById(R.id.titleTv);
        contentTv = (TextView) view.findViewById(R.id.contentTv);
        sureText = (TextView) view.findViewById(R.id.sureText);
        cancelText = (TextView) view.findViewById(R.id.cancelText);
        cancelLine = view.findViewById(R.id.cancel_line);

        String title = getArguments().getString("title");
        String content = getArguments().getString("content");
        String sureMenuText = getArguments().getString("sureMenuText");
        String cancelMenuText = getArguments().getString("CancelMenuText");
        // getBoolean gives false for a key that was not set, so factories without these flags
        // produce a dialog that cannot be cancelled and uses the scale animation.
        CancelAble = getArguments().getBoolean("CancelAble");
        animStyle = getArguments().getBoolean("animStyle");
        // An empty title hides the title view entirely instead of leaving a blank row.
        titleTv.setVisibility(StringUtils.isEmpty(title)?View.GONE:View.VISIBLE);
        titleTv.setText(StringUtils.isEmpty(title)?"":title);

        contentTv.setText(content);

        // With no confirm text the button keeps whatever text the layout defines.
        if(!StringUtils.isEmpty(sureMenuText)){
            sureText.setText(sureMenuText);
        }

        // The cancel text decides whether the cancel button and its divider are shown, so a dialog
        // without it has a single button.
        if(!StringUtils.isEmpty(cancelMenuText)){
            cancelText.setText(cancelMenuText);
            cancelText.setVisibility(View.VISIBLE);
            cancelLine.setVisibility(View.VISIBLE);
        }else {
            cancelText.setVisibility(View.GONE);
            cancelLine.setVisibility(View.GONE);
        }


        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSureListener();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancelListener();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is 80% of the screen width: on a 1080-pixel-wide screen that is 864 pixels,
        // with the height wrapping the content.
        int width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.80F);
        // The one flag governs both the back key and touches outside the window.
        getDialog().setCancelable(CancelAble);
        getDialog().setCanceledOnTouchOutside(CancelAble);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.windowAnimations = (animStyle) ? R.style.BottomToTopAnim:R.style.ScallInOutAnim;
        window.setAttributes(layoutParams);
        // The window's default background is made transparent, so only the inflated layout draws
        // the dialog's backdrop.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setContentTv(String content) {
        // Before onCreateView has run there is no content view, and the call changes nothing.
        if (contentTv != null) {
            contentTv.setText(StringUtils.emptyDataFormat(content));
        }
    }

    /**
     * Both getters return null until onCreateView has built the views.
     */
    public TextView getSureText() {
        return sureText;
    }

    public TextView getCancelText() {
        return cancelText;
    }

    /**
     * show the dialog with the default tag
     * @param manager
     */
    public void show(FragmentManager manager) {
        // Uses the fixed tag "DialogContentInfo" for the fragment transaction.
        show(manager, Dialog_TAG);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // mark the dialog as not dismissed and shown by this fragment
            Field dismissed = this.getClass().getSuperclass().getDeclaredField("mDismissed");
            Field shown = this.getClass().getSuperclass().getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(this,false);
            shown.setBoolean(this,true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, tag);
        // Committing with state loss allowed avoids the exception a plain commit throws after the
        // host has saved its state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Receives the confirm and cancel clicks. The dialog does not dismiss itself on either click,
     * so the implementation decides what happens next.
     */
    public interface OnSelectListener {
        void onSureListener();

        void onCancelListener();
    }

}
