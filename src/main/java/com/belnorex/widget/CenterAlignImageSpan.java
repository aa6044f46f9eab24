/*
 * Draws an image span vertically centred on the text line rather than sitting on the baseline or
 * the line bottom. Each constructor forwards its arguments unchanged to the matching ImageSpan
 * constructor, so the image is loaded and sized exactly as ImageSpan does it. Only the drawing
 * step is replaced.
 */
package com.belnorex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * Custom ImageText center span
  */

public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(@NonNull Context context, @NonNull Bitmap b) {
        super(context, b);
    }

    public CenterAlignImageSpan(@NonNull Context context, @NonNull Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenterAlignImageSpan(@NonNull Drawable b) {
        super(b);
    }

    public CenterAlignImageSpan(@NonNull Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenterAlignImageSpan(@NonNull Drawable b, @NonNull String source) {
        super(b, source);
    }

    public CenterAlignImageSpan(@NonNull Drawable b, @NonNull String source, int verticalAlignment) {
        super(b, source, verticalAlignment);
    }

    public CenterAlignImageSpan(@NonNull Context context, @NonNull Uri uri) {
        super(context, uri);
    }

    public CenterAlignImageSpan(@NonNull Context context, @NonNull Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public CenterAlignImageSpan(@NonNull Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenterAlignImageSpan(@NonNull Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The target centre is the midpoint of the font's ascent and descent around baseline y,
        // with the image shifted up by half its height. With y=100, ascent=-40, descent=10 and
        // bounds bottom 30: (10+100+100-40)/2 = 85, then 85-15 = 70, so the image spans 70 to 100.
        // Integer division truncates odd sums.
        Drawable b = getDrawable();
        // The translate below moves the canvas origin for the drawable only; restoring afterwards
        // keeps later text and spans at their own positions.
        canvas.save();
        int transY;
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // center the drawable on the middle of the text line
        transY = ((fm.descent + y + y + fm.ascent) / 2
                - b.getBounds().bottom / 2);
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
