/*
 * Glide transformation that center-crops an image to the target size and redraws it as a rounded
 * rectangle, optionally with a colored border. The constructors convert the radius and border
 * width from dp to pixels using the system display density. transform then hands the cropped
 * bitmap to roundCrop.
 */
package com.belnorex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide圆角Transform
 *
 */
public class GlideRoundTransform extends BitmapTransformation {

    private float radius = 0f;
    /**
     * The value -1 means no border; roundCrop checks for it before using mDashPaint, which only
     * the four-argument constructor creates.
     */
    private float mDashWidth = -1;
    private int mDashColor = Color.TRANSPARENT;
    private Paint mDashPaint;


    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        // Multiplies dp by the system density, so 4 dp at density 3.0 gives a 12 px radius; the
        // Context is not used.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    public GlideRoundTransform(Context context, int dp, float dashWidth, int dashColor) {
        this(context, dp);
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
        mDashWidth = Resources.getSystem().getDisplayMetrics().density * dashWidth;
        mDashColor = dashColor;

        mDashPaint = new Paint();
        mDashPaint.setDither(true);
        mDashPaint.setAntiAlias(true);
        mDashPaint.setColor(mDashColor);
        mDashPaint.setStyle(Paint.Style.STROKE);
        mDashPaint.setStrokeWidth(mDashWidth);
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // A same-size bitmap is taken from Glide's pool when one is free; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The rect is inset by half the stroke so the border stays inside the bitmap: a 2 dp
        // border at density 3.0 is 6 px wide, giving a 3 px inset.
        float halfDashWidth = mDashWidth / 2;
        RectF rectF = new RectF(halfDashWidth, halfDashWidth, source.getWidth() - halfDashWidth, source.getHeight() - halfDashWidth);
        // The border is drawn first and the image is drawn over it on the same rect, so only the
        // outer half of the stroke stays visible.
        if (mDashWidth != -1) {
            canvas.drawRoundRect(rectF, radius, radius, mDashPaint);
        }
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
