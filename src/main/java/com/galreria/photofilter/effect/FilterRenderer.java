/*
 * Produces the output bitmap for params.type. LowPoly and GREY have their own renderers. Every
 * other type starts from a copy scaled by 1/scale, which STACK_BLUR blurs in place using strength
 * and radius; the remaining types return the plain copy.
 */
package com.galreria.photofilter.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

class FilterRenderer {

    private static Paint paint = new Paint();

    public static Bitmap render(FilterParams params) {
        Bitmap result = null;

        if (params.type == FilterType.LowPoly) {
            result = LowPolyRenderer.applyLowPoly(params.source, (int) params.strength);
        } else if (params.type == FilterType.GREY) {
            result = GreyFilter.toGreyscale(params.source);
        } else {
            result = scaleBitmap(params);
            switch (params.type) {
                case STACK_BLUR:
                    StackBlur.stackBlur(result, (int) params.strength, params.radius, true);
                    break;
            }
        }

        return result;
    }

    private static Bitmap scaleBitmap(FilterParams params) {
        Bitmap source = params.source;
        // Width and height are divided by scale and truncated; example: 1001x600 at scale 2 gives
        // 500x300. The canvas scale shrinks the drawing to match, and one static Paint is shared
        // by every call.
        Bitmap result = Bitmap.createBitmap((int) (source.getWidth() / params.scale),
                (int) (source.getHeight() / params.scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(1.0f/ params.scale, 1.0f/ params.scale);
        canvas.drawBitmap(source, 0 ,0 , paint);
        return result;
    }
}
