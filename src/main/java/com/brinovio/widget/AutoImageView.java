package com.brinovio.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Shows its drawable through a matrix that scales and crops it to the view size.
 */
public class AutoImageView extends ImageView {
    private DisplayMetrics dm;
    private int imageW;
    private int imageH;
    /**
     * Stored by setOffsetY but never read by initImage.
     */
    private int offsetY = 0;

    public AutoImageView(Context context) {
        super(context);
        initView(context);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AutoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context mContext) {
        dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // MATRIX is required, or setImageMatrix in initImage has no effect.
        this.setScaleType(ScaleType.MATRIX);

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setImageWidthHeight();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setImageWidthHeight();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setImageWidthHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setImageWidthHeight();
    }

    private void setImageWidthHeight() {
        Drawable d = getDrawable();
        if (d != null) {
            // Intrinsic sizes can be -1 for drawables such as colours, which makes the scale
            // negative.
            imageW = d.getIntrinsicWidth();
            imageH = d.getIntrinsicHeight();
            initImage();
        }
    }

    // Scales the image to fill the view along its longer side and centres it on the other axis
    private void initImage() {
        // A new matrix each time, as the super constructor may set an image from the layout before
        // the fields are initialised. Before layout the sizes are 0, giving a zero scale, which
        // onSizeChanged recomputes.
        Matrix matrix = new Matrix();
        int displayWidth = getWidth();
        int displayHeight = getHeight();
        float sc = 1f;
        if (imageW > imageH) {
            sc = (float) displayWidth / imageW;
            matrix.setScale(sc, sc);

            // Example: a 200x100 image in a 400x400 view gives sc=2, height 200, positionY=-100,
            // so the image moves down 100 and is centred.
            float positionY = (sc * imageH - displayHeight) / 2.0f;
            matrix.postTranslate(0, -positionY);
        } else {
            // A square image takes this branch and scales by height.
            sc = (float) displayHeight / imageH;
            matrix.setScale(sc, sc);
            float positionX = (sc * imageW - displayWidth) / 2.0f;
            matrix.postTranslate(-positionX, 0);
        }
        setImageMatrix(matrix);
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
