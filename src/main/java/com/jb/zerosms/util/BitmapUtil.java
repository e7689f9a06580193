package com.jb.zerosms.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * A copy of the bitmap with its corners rounded by the radius (px); a radius of half the side
     * or more gives a circle. Null gives null.
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = Math.min(radius, Math.min(w, h) / 2f);
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        return out;
    }
}
