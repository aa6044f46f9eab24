package com.belnorex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * glide 模糊背景图处理
 */
public class GlideBlurTransformation extends BitmapTransformation {
    private Context mContext;
    /**
     * Blurring a 40% copy cuts the pixel work. For example, a 1000x500 output becomes 400x200, and
     * the view scales it back up.
     */
    private static final float SCALE_DEGREE = 0.4f; // 图片缩放比例

    public GlideBlurTransformation(Context context) {
        mContext = context;
    }

    // 新建一个图片，然后利用高斯模糊，图片显示，在回收
    @RequiresApi(api = 17)
    @Override
    protected Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.centerCrop(bitmapPool, toTransform, (int) (outWidth * SCALE_DEGREE), (int) (outHeight * SCALE_DEGREE));
        // ARGB_8888 matches the U8_4 element the blur script is created with.
        Bitmap blurBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // 得到RenderScript对象
        RenderScript rsContext = RenderScript.create(mContext);
        // 创建一个模糊效果的RenderScript的工作对象
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rsContext,
                Element.U8_4(rsContext));
        // 由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间
        Allocation input = Allocation.createFromBitmap(rsContext, bitmap);
        // ScriptIntrinsicBlur accepts radii above 0 up to 25, and the 19 set below stays in that
        // range.
        Allocation output = Allocation.createFromBitmap(rsContext, blurBitmap);

        // 设置渲染的模糊程度
        scriptIntrinsicBlur.setRadius(19);
        // 设置input模糊的源数据
        scriptIntrinsicBlur.setInput(input);
        // 将输出数据保存到输出内存中
        scriptIntrinsicBlur.forEach(output);
        // 将输出内存中的数据拷贝到blurBitmap
        output.copyTo(blurBitmap);
        // The cropped copy is not needed once blurred. A RenderScript context is created on every
        // transform, so it is destroyed here.
        // centerCrop hands back Glide's own bitmap when it already has the size; that one stays.
        if (bitmap != toTransform) {
            bitmap.recycle();
        }
        rsContext.destroy();
        return blurBitmap;

    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
}
