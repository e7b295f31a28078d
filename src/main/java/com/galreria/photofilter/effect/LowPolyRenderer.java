/*
 * Turns a bitmap into a flat-shaded low-poly picture. A native call supplies edge points, which
 * are mixed with 100 random points and the four image corners. The whole set is triangulated, and
 * each triangle is filled with the source colour found at its centroid. Timings for each stage are
 * logged under TAG.
 */
package com.galreria.photofilter.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.Log;

import com.galreria.photofilter.nativecode.LowPolyNative;
import com.galreria.photofilter.nativecode.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 绘制图案
 */
public class LowPolyRenderer {
    private static String TAG = "LowPolyBlur";

    /**
     * Returns null for a null bitmap. Otherwise it returns a new ARGB_8888 bitmap the same size as
     * the input. sobelPointDivisor controls how many native points are kept: the pool size divided
     * by the divisor, using integer division.
     */
    public static Bitmap applyLowPoly(Bitmap bitmap, int sobelPointDivisor) {
        if (bitmap == null) return null;
        bitmap = convertToArgb8888(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        long startTime = SystemClock.uptimeMillis();
        // The points returned here form the pool that the sampling loop below draws from and
        // shrinks.
        ArrayList<Point> points = LowPolyNative.lowPoly(bitmap);
        Log.i(TAG, "sobel cost = " + (SystemClock.uptimeMillis() - startTime));

        long startPointTime = SystemClock.uptimeMillis();
        ArrayList<Point> pointArray = new ArrayList<Point>();
        //random points
        for (int i = 0; i < 100; i++) {
            // These 100 points are scattered uniformly, so flat areas with no edge points still
            // get triangles.
            pointArray.add(new Point((int) (Math.random() * width), (int) (Math.random() * height)));
        }
        // sobel points
        if (points != null && !points.isEmpty()) {
            // 1000 edge points with a divisor of 25 keep 40. A divisor of zero throws
            // ArithmeticException whenever edge points exist.
            int sobelPointSize = points.size() / sobelPointDivisor;
            for (int i = 0; i < sobelPointSize; i++) {
                // Removing each chosen point from the pool makes the sampling draw without
                // replacement, so no edge point is picked twice.
                int r = ((int) (Math.random() * points.size()));
                pointArray.add(points.get(r));
                points.remove(r);
            }
        }
        // edge points
        pointArray.add(new Point(0, 0));
        // With all four corners in the set, the convex hull of the points is the full image
        // rectangle.
        pointArray.add(new Point(0, height));
        pointArray.add(new Point(width, 0));
        pointArray.add(new Point(width, height));
        Log.i(TAG, "create particles cost = " + (SystemClock.uptimeMillis() - startPointTime));

        long startTriTime = SystemClock.uptimeMillis();
        // The result is a flat list of indices into pointArray, three per triangle, which is why
        // the loop below steps by 3.
        List<Integer> triangles = Delaunay.triangulate(pointArray);
        Log.i(TAG, "triangles cost = " + (SystemClock.uptimeMillis() - startTriTime));

        long startBmpTime = SystemClock.uptimeMillis();
        Bitmap lowPolyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(lowPolyBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        for (int i = 0; i < triangles.size(); i += 3) {
            float sx1 = pointArray.get(triangles.get(i)).x;
            float sx2 = pointArray.get(triangles.get(i + 1)).x;
            float sx3 = pointArray.get(triangles.get(i + 2)).x;
            float sy1 = pointArray.get(triangles.get(i)).y;
            float sy2 = pointArray.get(triangles.get(i + 1)).y;
            float sy3 = pointArray.get(triangles.get(i + 2)).y;
            path.reset();
            // 绘制路径
            path.moveTo(sx1, sy1);
            path.lineTo(sx2, sy2);
            path.lineTo(sx3, sy3);
            path.close();
            // 自定义Paint颜色填充
            int col = bitmap.getPixel((int) ((sx1 + sx2 + sx3) / 3f), (int) ((sy1 + sy2 + sy3) / 3f));
            paint.setColor(col);
            // 通过Path描绘轮廓，并填充颜色
            canvas.drawPath(path, paint);
        }
        Log.i(TAG, "create bitmap cost = " + (SystemClock.uptimeMillis() - startBmpTime));
        Log.i(TAG, "total cost = " + (SystemClock.uptimeMillis() - startTime));
        return lowPolyBitmap;
    }

    /**
     * ARGB_8888 and RGB_565 bitmaps are returned as they are, so despite the name an RGB_565 input
     * stays RGB_565. Any other config is redrawn at the origin into a new ARGB_8888 bitmap of the
     * same size.
     */
    private static Bitmap convertToArgb8888(Bitmap bitmap) {
        //check bitmap type,only support ARGB_8888 and RGB_565
        Bitmap.Config type = bitmap.getConfig();
        Log.i(TAG, "Bitmap config = " + type);
        if (type == Bitmap.Config.ARGB_8888 || type == Bitmap.Config.RGB_565) {
            Log.i(TAG, "use original Bitmap");
        } else {
            Log.i(TAG, "use new Bitmap");
            Bitmap newArgb8888 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newArgb8888);
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap = newArgb8888;
        }
        return bitmap;
    }

}
