/*
 * Robolectric checks of three reusable pieces: the fit-and-centre matrix AutoImageView gives its
 * image, the clamping of ScaleImageView's pinch zoom, and the pausing and resuming of Glide loads
 * as a list scrolls. The view tests lay a view out at 400 by 400, give it an image, and read the
 * resulting image matrix through values.
 */
package com.brinovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;

import com.brinovio.util.RecyLoadScrollListener;
import com.brinovio.widget.AutoImageView;
import com.brinovio.widget.ScaleImageView;
import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Flattens a matrix into its nine entries, indexed by constants such as Matrix.MSCALE_X.
     */
    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    @Test
    public void autoImageViewFillsTheViewAlongTheImagesLongerSideAndCentresIt() {
        AutoImageView view = new AutoImageView(activity);
        view.layout(0, 0, 400, 400);
        // For a 200 by 100 image the longer width fills 400, so the scale is 2, and the
        // 200-pixel-high result is centred (400 - 200) / 2 = 100 from the top.
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        float[] wide = values(view.getImageMatrix());
        assertEquals(2f, wide[Matrix.MSCALE_X], 0.001f);
        assertEquals(100f, wide[Matrix.MTRANS_Y], 0.001f);

        view.setImageBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
        float[] tall = values(view.getImageMatrix());
        assertEquals(2f, tall[Matrix.MSCALE_Y], 0.001f);
        assertEquals(100f, tall[Matrix.MTRANS_X], 0.001f);
    }

    @Test
    public void autoImageViewFromALayoutScalesItsImageOnceLaidOut() {
        AttributeSet layout = Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/img_load").build();
        AutoImageView view = new AutoImageView(activity, layout);
        // The image comes only from the layout attribute, with no setImageBitmap call, so laying
        // the view out must trigger the scaling.
        view.layout(0, 0, 400, 400);
        // img_load is 16 by 16 pixels.
        assertEquals(25f, values(view.getImageMatrix())[Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void pinchZoomsBetweenTheFittedSizeAndFourTimesIt() {
        ScaleImageView view = new ScaleImageView(activity);
        view.layout(0, 0, 400, 400);
        view.setImageBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // From scale 1, a factor of 2 passes unclamped; 10 would reach 20 and is cut to 4; 0.01 is
        // raised back to the fitted scale of 1.
        view.onScale(pinch(2f));
        assertEquals(2f, values(view.getImageMatrix())[Matrix.MSCALE_X], 0.001f);
        view.onScale(pinch(10f));
        assertEquals(4f, values(view.getImageMatrix())[Matrix.MSCALE_X], 0.001f);
        view.onScale(pinch(0.01f));
        assertEquals(1f, values(view.getImageMatrix())[Matrix.MSCALE_X], 0.001f);
    }

    private ScaleGestureDetector pinch(float factor) {
        // A detector with a fixed scale factor, so that onScale can be driven without any touch
        // events.
        return new ScaleGestureDetector(activity, null) {
            @Override
            public float getScaleFactor() {
                return factor;
            }
        };
    }

    @Test
    public void listScrollingPausesImageLoadsUntilItStops() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyLoadScrollListener listener = new RecyLoadScrollListener(activity, true, true);
        // Settling is enough to pause Glide requests for the activity, and going idle resumes
        // them.
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_SETTLING);
        assertTrue(Glide.with(activity).isPaused());
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertFalse(Glide.with(activity).isPaused());
    }
}
