/*
 * Renders the scanner overlay views into 200 by 200 bitmaps and checks single pixels. The check
 * covers which detection types each overlay draws once points pass through a 3×3 transform, and
 * how the dots overlay registers itself in the ComponentHolder. A second test traces
 * QuadrilateralEvaluator's interpolation of corners, colour and the default-quad flag at two
 * fractions. A third covers window Bounds with zero width or zero height.
 */
package com.velravia.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.microblink.geometry.Quadrilateral;
import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.metadata.detection.points.PointsType;
import com.microblink.view.recognition.RecognizerRunnerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.ocr.OcrData;
import app.overlay.MrtdOverlay;
import app.overlay.Overlay;
import app.overlay.OverlayFactory;
import dots.AnimationMode;
import geometry2.QuadrilateralEvaluator;
import transform.ComponentHolder;
import window.core.Bounds;

/** The scanner overlays (no screen makes one), the quadrilateral animation and the window bounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanPartsTest {
    /**
     * A row-major 3×3 matrix that scales x and y by 2 with no translation. A detection point at
     * (10, 15) therefore lands on pixel (20, 30).
     */
    private static final float[] DOUBLE = {2, 0, 0, 0, 2, 0, 0, 0, 1};

    private static Bitmap render(View view) {
        // The view is measured and laid out at exactly 200 by 200 before drawing. Without this it
        // has zero size and draws nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        // A fresh ARGB_8888 bitmap starts with every pixel at 0 (transparent), and the assertions
        // that expect 0 rely on this.
        Bitmap shown = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    @Test
    public void overlaysDrawTheDetectionsOfTheirTypeAndTheReadText() {
        Context ctx = RuntimeEnvironment.getApplication();
        RecognizerRunnerView rrv = new RecognizerRunnerView(ctx);
        ComponentHolder holder = new ComponentHolder();

        Overlay mrtd = new MrtdOverlay(PointsType.MRTD_DETECTION);
        View mrtdView = mrtd.createView(rrv, holder);
        // The points come as x,y pairs, (10, 15) and (40, 30). Through DOUBLE they become (20, 30)
        // and (80, 60), the two pixels expected to be green.
        mrtd.onDetection(new DisplayablePointsDetection(PointsType.MRTD_DETECTION, new float[]{10, 15, 40, 30}, DOUBLE));
        // The OCR_RESULT point (25, 25) maps to (50, 50), which the test expects to stay
        // transparent: the MRTD overlay does not draw this type.
        mrtd.onDetection(new DisplayablePointsDetection(PointsType.OCR_RESULT, new float[]{25, 25}, DOUBLE));
        Bitmap shown = render(mrtdView);
        int green = ctx.getColor(R.color.mrtd_detection_color);
        assertEquals(green, shown.getPixel(20, 30));
        assertEquals(green, shown.getPixel(80, 60));
        assertEquals(0, shown.getPixel(50, 50));
        // Creating the MRTD overlay's view leaves the holder's settings unset.
        assertNull(holder.getSettings());
        // clear drops the stored points, so a fresh render leaves (20, 30) transparent again.
        mrtd.clear();
        assertEquals(0, render(mrtdView).getPixel(20, 30));

        Overlay dots = OverlayFactory.createOverlay(AnimationMode.ANIMATED_DOTS);
        View dotsView = dots.createView(rrv, holder);
        // Unlike the MRTD overlay, the dots overlay's createView attaches its view to the
        // RecognizerRunnerView and puts the overlay itself into the holder as settings.
        assertSame(rrv, dotsView.getParent());
        assertSame(dots, holder.getSettings());
        // Here the types swap roles. The MRTD point (50, 50) maps to (100, 100), which stays
        // clear, while the OCR_RESULT point (10, 40) maps to (20, 80), which is drawn white.
        dots.onDetection(new DisplayablePointsDetection(PointsType.MRTD_DETECTION, new float[]{50, 50}, DOUBLE));
        dots.onDetection(new DisplayablePointsDetection(PointsType.OCR_RESULT, new float[]{10, 40}, DOUBLE));
        // This scan result's matrix is the identity plus a y translation of 150, so the read text
        // falls in the band y 150 to 170 that is scanned below.
        holder.getSettings().onScanResult(new OcrData(null, "D1234567", new float[]{1, 0, 0, 0, 1, 150, 0, 0, 1}));
        shown = render(dotsView);
        assertEquals(Color.WHITE, shown.getPixel(20, 80));
        assertEquals(0, shown.getPixel(100, 100));
        // Counting pixels with any alpha, instead of matching exact colours, keeps the check
        // independent of font rasterising. More than 20 lit pixels shows the text was drawn.
        int lit = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 150; y < 170; y++) {
                lit += Color.alpha(shown.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        assertTrue(lit > 20);
        // NOTHING mode returns the shared Overlay.EMPTY instance rather than a new object.
        assertSame(Overlay.EMPTY, OverlayFactory.createOverlay(AnimationMode.NOTHING));
    }

    @Test
    public void quadrilateralMovesItsCornersAndColourAndBecomesTheDefaultOnlyNearTheEnd() {
        // Corners are x,y pairs. The first pair reads back as upper left, and lower right's x runs
        // from 100 here to 90 in end.
        Quadrilateral start = new Quadrilateral(new float[]{0, 0, 100, 0, 0, 50, 100, 50});
        start.setColor(Color.BLACK);
        Quadrilateral end = new Quadrilateral(new float[]{10, 20, 90, 20, 10, 70, 90, 70});
        end.setColor(Color.WHITE);
        end.setIsDefaultQuad(true);
        QuadrilateralEvaluator evaluator = new QuadrilateralEvaluator();

        // At fraction 0.25 each coordinate is start + 0.25 × (end − start). Upper-left x is 0 +
        // 0.25 × 10 = 2.5, y is 0 + 0.25 × 20 = 5, and lower-right x is 100 + 0.25 × (−10) = 97.5.
        Quadrilateral mid = evaluator.evaluate(0.25f, start, end);
        assertEquals(2.5f, mid.getUpperLeft().getX(), 0.001f);
        assertEquals(5f, mid.getUpperLeft().getY(), 0.001f);
        assertEquals(97.5f, mid.getLowerRight().getX(), 0.001f);
        assertEquals(Color.rgb(136, 136, 136), mid.getColor()); // ArgbEvaluator mixes in linear light
        // The default flag of end is not carried over at 0.25 but is carried over at 0.96, so it
        // switches on only near the end of the animation.
        assertFalse(mid.isDefaultQuad());
        assertTrue(evaluator.evaluate(0.96f, start, end).isDefaultQuad());
        // evaluate builds a new quadrilateral each time: after two calls, end's upper-left x is
        // still 10.
        assertEquals(10f, end.getUpperLeft().getX(), 0.001f);
    }

    /** Bounds with no width or no height have no area: they are empty. */
    @Test
    public void boundsWithoutWidthOrHeightAreEmpty() {
        // With the values read as left, top, right, bottom: 10 − 10 gives zero width, the next
        // case has 20 − 20 = zero height, and the last is 100 by 50, so it is not empty.
        assertTrue(new Bounds(10, 20, 10, 70).isEmpty());
        assertTrue(new Bounds(10, 20, 110, 20).isEmpty());
        assertFalse(new Bounds(10, 20, 110, 70).isEmpty());
    }
}
