/*
 * Pinch zoom for an image view. Touch events go to a ScaleGestureDetector, and its onScale
 * callback clamps each step so the running scale stays between 1 and 4. The step is then applied
 * to a shared matrix around the gesture's focus point. The first step copies the fitted image
 * matrix and switches to matrix scaling, so zooming starts from what is already drawn.
 */
package com.brinovio.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms its image with a pinch, between its fitted size and four times that,
 * around the pinch's centre.
 */
public class ScaleImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps the view receiving the rest of each gesture, even when the detector
        // sees no pinch.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Clamps the step so that scale * factor stays in [1, 4]: at scale 3, a pinch of 2 is cut
        // to 4/3, which brings the scale to exactly 4.
        float factor = Math.max(MIN_SCALE / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
        if (getScaleType() != ScaleType.MATRIX) {
            // Starts from the fitted image as it is drawn now.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scale *= factor;
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
