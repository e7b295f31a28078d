/*
 * Runs the image effects on small synthetic bitmaps and checks the result of each: Delaunay output
 * against the empty-circumcircle rule, stack blur for argument clamping and alpha, greyscale for
 * channel weights, the renderer for which types downscale, low-poly for colour coverage, and the
 * async processor for a missing source.
 */
package com.galreria.photofilter.effect;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.galreria.photofilter.nativecode.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    /**
     * Builds a w×h bitmap whose columns left of w/2 take the left colour and the rest the right
     * colour; for w=16, columns 0–7 are left and 8–15 right.
     */
    private static Bitmap halves(int w, int h, int left, int right) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                b.setPixel(x, y, x < w / 2 ? left : right);
            }
        }
        return b;
    }

    @Test
    public void delaunayGivesEmptyCircumcirclesWithoutTheSuperTriangle() {
        int[] xy = {0, 0, 97, 3, 5, 90, 100, 100, 50, 40, 30, 70, 70, 60};
        ArrayList<Point> points = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            points.add(new Point(xy[i], xy[i + 1]));
        }
        List<Integer> t = Delaunay.triangulate(points);
        // Seven points with four on the convex hull give 2n−2−h = 2·7−2−4 = 8 triangles, so 24
        // indices.
        assertEquals(3 * (2 * 7 - 2 - 4), t.size());
        for (int i = 0; i < t.size(); i += 3) {
            assertTrue(t.get(i) < 7 && t.get(i + 1) < 7 && t.get(i + 2) < 7);
            Point a = points.get(t.get(i)), b = points.get(t.get(i + 1)), c = points.get(t.get(i + 2));
            double orient = (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
            assertNotEquals(0, orient, 0);
            for (int k = 0; k < 7; k++) {
                Point d = points.get(k);
                double ax = a.x - d.x, ay = a.y - d.y, bx = b.x - d.x, by = b.y - d.y;
                double cx = c.x - d.x, cy = c.y - d.y;
                // In-circle determinant with d moved to the origin; multiplied by the
                // orientation's sign it is positive only when d lies strictly inside, so points on
                // the circle, such as the triangle's own corners, pass.
                double det = (ax * ax + ay * ay) * (bx * cy - cx * by) - (bx * bx + by * by) * (ax * cy - cx * ay)
                        + (cx * cx + cy * cy) * (ax * by - bx * ay);
                assertTrue(det * Math.signum(orient) <= 0);
            }
        }
        // Two points give no triangles, and the list passed in still holds exactly two entries
        // afterwards.
        ArrayList<Point> two = new ArrayList<>(points.subList(0, 2));
        assertTrue(Delaunay.triangulate(two).isEmpty());
        assertEquals(2, two.size());
    }

    @Test
    public void stackBlurClampsRadiusAndPassesAndKeepsAlpha() {
        Bitmap src = halves(16, 4, Color.BLACK, Color.WHITE);
        src.setPixel(0, 0, 0x80FFFFFF);
        Bitmap one = StackBlur.stackBlur(src, 1, 1, false);
        assertFalse(one.sameAs(src));
        // A zero in either numeric argument gives the same result as 1, so both are raised to at
        // least 1.
        assertTrue(StackBlur.stackBlur(src, 0, 1, false).sameAs(one));
        assertTrue(StackBlur.stackBlur(src, 1, 0, false).sameAs(one));
        Bitmap three = StackBlur.stackBlur(src, 1, 3, false);
        // The third argument tops out at 3: nine gives the same picture as three, while two gives
        // a different one.
        assertTrue(StackBlur.stackBlur(src, 1, 9, false).sameAs(three));
        assertFalse(StackBlur.stackBlur(src, 1, 2, false).sameAs(three));
        // The half-transparent corner keeps alpha 0x80 while its opaque neighbour stays 0xFF, so
        // alpha is not spread by the blur.
        assertEquals(0x80, Color.alpha(one.getPixel(0, 0)));
        assertEquals(0xFF, Color.alpha(one.getPixel(1, 0)));
    }

    @Test
    public void greyWeighsTheChannelsAndIsOpaque() {
        Bitmap src = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        src.setPixels(new int[] {0xFFFF0000, 0xFF00FF00, 0x800000FF}, 0, 3, 0, 0, 3, 1);
        Bitmap grey = GreyFilter.toGreyscale(src);
        int[] expected = {76, 150, 28};
        for (int i = 0; i < 3; i++) {
            // Passing each expected grey through an RGB_565 bitmap rounds it to 565 precision and
            // makes it opaque, which the filter's output must match.
            Bitmap e = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            e.setPixel(0, 0, Color.rgb(expected[i], expected[i], expected[i]));
            assertEquals(e.getPixel(0, 0), grey.getPixel(i, 0));
        }
    }

    @Test
    public void rendererScalesAllButLowPolyAndGrey() {
        FilterParams p = new FilterParams();
        p.source = halves(20, 8, Color.RED, Color.BLUE);
        // Scale 2 turns 20×8 into 10×4 and moves the colour edge from column 10 to column 5, so
        // columns 4 and 5 stay pure red and pure blue.
        p.scale = 2;
        Bitmap plain = FilterRenderer.render(p);
        assertEquals(10, plain.getWidth());
        assertEquals(4, plain.getHeight());
        assertEquals(Color.RED, plain.getPixel(4, 2));
        assertEquals(Color.BLUE, plain.getPixel(5, 2));
        p.type = FilterType.STACK_BLUR;
        p.strength = 3;
        Bitmap blurred = FilterRenderer.render(p);
        assertEquals(10, blurred.getWidth());
        assertNotEquals(Color.RED, blurred.getPixel(4, 2));
        p.type = FilterType.GREY;
        assertEquals(20, FilterRenderer.render(p).getWidth());
    }

    @Test
    public void lowPolyCoversThePictureWithItsColours() {
        System.loadLibrary("lowpoly");
        Bitmap out = LowPolyRenderer.applyLowPoly(halves(64, 64, Color.RED, Color.BLUE), 1);
        assertEquals(64, out.getWidth());
        assertEquals(64, out.getHeight());
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                int c = out.getPixel(x, y);
                // The outer eight columns on each side keep their side's colour, and every other
                // pixel must be exactly red or blue, so triangle fills take picture colours
                // without blending.
                assertTrue(x < 8 ? c == Color.RED : x >= 56 ? c == Color.BLUE : c == Color.RED || c == Color.BLUE);
            }
        }
        assertNull(LowPolyRenderer.applyLowPoly(null, 1));
    }

    @Test
    public void processorReportsAMissingSourceAtOnce() {
        FilterParams p = new FilterParams();
        p.type = FilterType.GREY;
        final Object[] got = {null, "none"};
        // With no source the callback runs before applyAsync returns, passing the type and a null
        // result; got[1] starts as "none", so a callback that never ran would fail.
        FilterProcessor.applyAsync(p, (type, result) -> {
            got[0] = type;
            got[1] = result;
        });
        assertEquals(FilterType.GREY, got[0]);
        assertNull(got[1]);
    }
}
