/*
 * Shows a loading banner by sliding two copies of one image rightward across the screen width
 * without end. Construction builds both image children and their linear, endlessly repeating
 * translation animators. startAnim runs the animators and shows the view, stopAnim ends them and
 * hides it, and setDuration retunes all three animators.
 */
package com.belnorex.live_base.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnorex.youyulive.R;

/**
 * Description : 循环滚动的view
 */
public class InfiniteScrollingView extends FrameLayout {

    /**
     * Moves the first image from its resting place to one screen width to the right; the second
     * runs from one width to the left back to its place.
     */
    private ObjectAnimator mAnimOne;
    private ObjectAnimator mAnimTwo;
    private AnimatorSet mAnimatorSet;
    /**
     * Milliseconds for one pass of both images; the default is 15 seconds.
     */
    private int mDuration = 15000;
    private ImageView mImgOne;
    private ImageView mImgTwo;


    public InfiniteScrollingView(Context context) {
        super(context);
        initData(context);
    }

    public InfiniteScrollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    private void initData(Context context) {
        int screenWidth = getScreenWidth();
        //暂时按照放置图片还原度为2 => 页面为1447:257 所以图片按照 1447:257*2
        int imgHeight = screenWidth * 257 * 2 / 1447;
        mImgOne = new ImageView(context);
        mImgOne.setBackgroundResource(R.drawable.scroll_img);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight);
        mImgOne.setLayoutParams(layoutParams);
        mImgTwo = new ImageView(context);
        mImgTwo.setBackgroundResource(R.drawable.scroll_img);
        // Both images share one LayoutParams object, so a later change to it affects both.
        mImgTwo.setLayoutParams(layoutParams);
        addView(mImgOne);
        addView(mImgTwo);
        // Both animators cover the same distance in the same time, so the two images stay exactly
        // one screen width apart.
        mAnimOne = ObjectAnimator.ofFloat(mImgOne, "translationX", 0f, screenWidth);
        mAnimOne.setRepeatMode(ValueAnimator.RESTART);
        mAnimOne.setRepeatCount(ValueAnimator.INFINITE);
        mAnimOne.setInterpolator(new LinearInterpolator());
        mAnimTwo = ObjectAnimator.ofFloat(mImgTwo, "translationX", -screenWidth, 0f);
        mAnimTwo.setRepeatCount(ValueAnimator.INFINITE);
        mAnimTwo.setRepeatMode(ValueAnimator.RESTART);
        mAnimTwo.setInterpolator(new LinearInterpolator());
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(mAnimOne, mAnimTwo);
        initDuration();
    }

    /**
     * Applies mDuration to both animators and the set together; the two images keep their spacing
     * only while these values match.
     */
    private void initDuration(){
        mAnimOne.setDuration(mDuration);
        mAnimTwo.setDuration(mDuration);
        mAnimatorSet.setDuration(mDuration);
    }

    public void setDuration(int duration){
        this.mDuration = duration;
        initDuration();
    }

    public void startAnim() {
        mAnimOne.start();
        mAnimTwo.start();
        mAnimatorSet.start();
        setVisibility(VISIBLE);
    }

    public void stopAnim() {
        mAnimOne.end();
        mAnimTwo.end();
        mAnimatorSet.end();
        // INVISIBLE keeps the view's space in the parent layout while hidden.
        setVisibility(INVISIBLE);
    }

    private int getScreenWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}
