/*
 * Glide transformation that center-crops an image to the target size and redraws it with rounded
 * top corners and square bottom corners. The constructors convert the radius from dp to pixels
 * using the system display density. transform then hands the cropped bitmap to roundCrop.
 */
package com.belnorex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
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
 * 上位圆角 下方是直角
 */
public class GlideTopRoundTransform extends BitmapTransformation {

    private float radius = 0f;
    private Paint mDashPaint;

    public GlideTopRoundTransform(Context context) {
        this(context, 4);
    }

    /**
     * Multiplies dp by the system density, so 4 dp at density 2.0 gives an 8 px radius; the
     * Context is not used.
     */
    public GlideTopRoundTransform(Context context, int dp) {
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    public GlideTopRoundTransform(Context context, int dp, float dashWidth, int dashColor) {
        this(context, dp);
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
        mDashPaint = new Paint();
        mDashPaint.setDither(true);
        mDashPaint.setAntiAlias(true);
        mDashPaint.setColor(dashColor);
        mDashPaint.setStyle(Paint.Style.STROKE);
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a same-size bitmap from Glide's pool when one is available, and otherwise
        // allocates a new one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // This rounds all four corners. The rectangle drawn next, from y = radius to the bottom,
        // paints over the lower two corners so they come out square; with a 12 px radius,
        // everything from row 12 down is plain.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // 左下 右下的直角
        canvas.drawRect(0, radius, rectF.right, rectF.bottom, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
