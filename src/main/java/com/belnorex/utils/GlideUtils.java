/*
 * Static helpers that start Glide loads into an ImageView, each building a RequestOptions with a
 * rounded-corner or blur transform plus optional memory-cache skipping, placeholder and error
 * images, or a fixed decode size. Shorter overloads delegate to longer ones with fixed values:
 * corner radius 6 for the two-argument round load and placeholder 0 for the blur load. Only
 * glideImg and glideBlurImg guard against a null context, and only the blur path also returns
 * early for an activity that is finishing or destroyed.
 */
package com.belnorex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.react.ReactActivity;

public class GlideUtils {

    @SuppressLint("CheckResult")
    public static void onRoundImage(Context context, String url, ImageView iv) {
        // Supplies the default corner value 6 to the overload that takes an explicit radius.
        onRoundImage(context, url, 6, iv);
    }

    @SuppressLint("CheckResult")
    public static void onRoundImage(Context context, String url, int round_x, ImageView iv) {
        RequestOptions options = new RequestOptions();
        // Glide's option methods modify and return this same object, so the discarded result is
        // harmless, which is why the CheckResult lint is suppressed.
        options.transform(new GlideRoundTransform(context, round_x));
        Glide.with(context).asDrawable().load(url).apply(options).into(iv);
    }

    @SuppressLint("CheckResult")
    public static void onRoundImage(Context context, Object url, int round_x, int borderSize, int borderColor, ImageView iv) {
        RequestOptions options = new RequestOptions();
        // Skipping the memory cache makes each call decode again instead of reusing a bitmap
        // cached earlier.
        options.skipMemoryCache(true).transform(new GlideRoundTransform(context, round_x, borderSize, borderColor));
        Glide.with(context).asDrawable().load(url).apply(options).into(iv);
    }

    @SuppressLint("CheckResult")
    public static void onRoundImage(Context context, String url, ImageView iv, Drawable drawable) {
        RequestOptions options = new RequestOptions();
        // One drawable is shown both while loading and when the load fails.
        options.skipMemoryCache(true).placeholder(drawable).error(drawable).transform(new GlideRoundTransform(context, 6));
        Glide.with(context).asDrawable().load(url).apply(options).into(iv);
    }

    @SuppressLint("CheckResult")
    public static void onRoundImage(Context context, String url, ImageView iv, int width, int height) {
        RequestOptions options = new RequestOptions();
        // override makes Glide decode at the given pixel size rather than at the ImageView's
        // measured size.
        options.skipMemoryCache(true).transform(new GlideRoundTransform(context, 6)).override(width, height);
        Glide.with(context).asDrawable().load(url).apply(options).into(iv);
    }

    public static void glideImg(Context context, Object url, ImageView Iv) {
        // Returns without loading when either the context or the view is missing.
        if (context == null || Iv == null) {
            return;
        }
        Glide.with(context).load(url).into(Iv);
    }

    public static void glideBlurImg(Context context, Object url, ImageView Iv) {
        glideBlurImg(context, url, Iv, 0);
    }

    /**
     * Glide.with throws for a destroyed activity, so each activity-typed context is checked before
     * the load starts.
     */
    public static void glideBlurImg(Context context, Object url, ImageView Iv, int placeholder) {
        if (context == null) {
            return;
        }
        if (context instanceof AppCompatActivity) {
            if (((AppCompatActivity) context).isDestroyed() || ((AppCompatActivity) context).isFinishing()) {
                return;
            }
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        }
        if (context instanceof ReactActivity) {
            if (((ReactActivity) context).isDestroyed() || ((ReactActivity) context).isFinishing()) {
                return;
            }
        }
        RequestOptions options = new RequestOptions();
        // RESOURCE stores the transformed result on disk rather than the source data, while the
        // memory cache is bypassed.
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .placeholder(placeholder)
                .transform(new GlideBlurTransformation(context));
        Glide.with(context).load(url).apply(options).into(Iv);
    }

}
