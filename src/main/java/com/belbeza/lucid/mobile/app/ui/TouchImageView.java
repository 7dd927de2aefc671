/*
 * Shows one image fitted to the view, which can then be zoomed and panned. baseMatrix holds the
 * fit that fitImage recomputes whenever the image or view size changes. drawMatrix is the matrix
 * actually drawn: that fit plus the current zoom and pan. Touch events feed a pinch detector and a
 * gesture detector, whose callbacks change drawMatrix and then call applyMatrix to pull the image
 * back over the view. The zoom field decides whether the parent may take the gesture.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView for the full-screen gallery: the image is fitted to the view, can be zoomed with
 * a pinch (or a double tap) and panned while zoomed. A single tap is a click. While the image is
 * not zoomed, horizontal swipes are left to the enclosing pager.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * These bound zoom and are applied by setZoom and zoomBy; 1 means no enlargement beyond the
     * fitted image.
     */
    public static final float MIN_ZOOM = 1.0f;
    public static final float MAX_ZOOM = 4.0f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch rectangle reused to hold the image's mapped edges, so no rectangle is allocated per
     * touch event.
     */
    private final RectF bounds = new RectF();

    /**
     * Kept equal to the scale drawMatrix applies on top of baseMatrix. Every change goes through
     * setZoom or zoomBy, so the two stay in step.
     */
    private float zoom = 1.0f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Calls super directly because this class's own setScaleType ignores every argument.
        // MATRIX is what lets setImageMatrix take effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap on a zoomed image returns to the fitted view. Otherwise it doubles
                // the zoom around the tap point, so from 1 it goes to 2.
                if (zoom > MIN_ZOOM) {
                    setZoom(MIN_ZOOM);
                } else {
                    zoomBy(2.0f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > MIN_ZOOM) {
                    // The distances are the previous position minus the current one, so negating
                    // them moves the image with the finger.
                    drawMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }
        });
    }

    /** The current zoom, 1 being the image fitted to the view. */
    public float getCurrentZoom() {
        return zoom;
    }

    /** Sets the zoom around the centre of the view; 1 shows the whole image fitted. */
    public void setZoom(float scale) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
        // Restarting from baseMatrix drops any pan, so the zoomed image is recentred on the middle
        // of the view.
        drawMatrix.set(baseMatrix);
        drawMatrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Always MATRIX; the fit is computed here.
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        if (baseMatrix == null) {
            return; // called from the super constructor, before the fields are set
        }
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth(), viewHeight = getHeight();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
            // The smaller ratio fits the whole image inside the view. A 2000x1000 image in a
            // 1000x1000 view gets scale 0.5 and is moved 250 down to centre it vertically.
            float scale = Math.min(viewWidth / dw, viewHeight / dh);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
        }
        // Reapplies the current zoom over the new fit; this is skipped until init has created the
        // detectors.
        if (scaleDetector != null) {
            setZoom(zoom);
        }
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The factor is rescaled to what the clamp allows. At zoom 3, a factor of 2 aims at 6 and
        // is clamped to 4, so the matrix is scaled by 4/3 and zoom and drawMatrix still agree.
        float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        factor = target / zoom;
        zoom = target;
        drawMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the image over the view: centred along an axis where it is smaller, else edge to edge. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(bounds);
            float dx = fixOffset(bounds.left, bounds.right, getWidth());
            float dy = fixOffset(bounds.top, bounds.bottom, getHeight());
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    private static float fixOffset(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            // An axis that fits is centred. A 600-wide image starting at 100 in a 1000 view gets
            // 100, which moves it to span 200 to 800.
            return (viewSize - size) / 2f - start;
        }
        // A larger image is pulled back so no gap shows. A left edge at 50 is shifted by -50, and
        // a right edge short of the view is pushed out to meet it.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (zoom <= MIN_ZOOM || getDrawable() == null) {
            return false;
        }
        bounds.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        drawMatrix.mapRect(bounds);
        // Half a pixel of tolerance keeps float rounding at an aligned edge from reporting room to
        // scroll.
        return direction < 0 ? bounds.left < -0.5f : bounds.right > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. The scale detector goes first, so zoom is already
        // updated when the parent test below reads it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed (or pinching) the pager must not take the gesture.
            getParent().requestDisallowInterceptTouchEvent(zoom > MIN_ZOOM || scaleDetector.isInProgress()
                    || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
