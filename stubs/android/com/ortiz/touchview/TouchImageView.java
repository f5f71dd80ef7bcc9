package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for com.ortiz.touchview.TouchImageView, a library that no registry here serves.
 * An ImageView whose picture the user zooms with two fingers (1x to 3x) and pans with one or two,
 * all through the image matrix. The scale type given to setScaleType places the picture at 1x
 * (e.g. CENTER_CROP); the view itself always draws with ScaleType.MATRIX. Only the members the
 * app calls are here: the constructors, setScaleType, setImageDrawable and resetZoom.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 3f;

    // set by the super constructor when the layout gives android:scaleType, so no initializer
    private ScaleType fitType;
    private Matrix imageMatrix;
    private float zoom;
    private float focusX;
    private float focusY;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (fitType == null) {
            fitType = ScaleType.FIT_CENTER;
        }
        imageMatrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        super.setScaleType(ScaleType.MATRIX);
        resetZoom();
    }

    /** Sets how the picture is placed at 1x; zoom and pan start again from there. */
    @Override
    public void setScaleType(ScaleType type) {
        fitType = type;
        super.setScaleType(ScaleType.MATRIX);
        resetZoom();
    }

    /** A new picture is shown at 1x. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    /** Back to 1x: the picture placed by the scale type, with no zoom or pan. */
    public void resetZoom() {
        if (imageMatrix == null) {
            return; // still inside the super constructor
        }
        zoom = MIN_ZOOM;
        imageMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0) {
            float drawableWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : viewWidth;
            float drawableHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : viewHeight;
            RectF source = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            switch (fitType) {
                case CENTER_CROP: {
                    float scale = Math.max(viewWidth / drawableWidth, viewHeight / drawableHeight);
                    imageMatrix.setScale(scale, scale);
                    imageMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
                    break;
                }
                case CENTER:
                    imageMatrix.setTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
                    break;
                case FIT_XY:
                    imageMatrix.setRectToRect(source, target, Matrix.ScaleToFit.FILL);
                    break;
                case FIT_START:
                    imageMatrix.setRectToRect(source, target, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    imageMatrix.setRectToRect(source, target, Matrix.ScaleToFit.END);
                    break;
                case MATRIX:
                    break;
                default:
                    imageMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        setImageMatrix(imageMatrix);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        float lastX = focusX;
        float lastY = focusY;
        // the pan follows the centre of the fingers still down
        int liftedIndex = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != liftedIndex) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        if (count > 0) {
            focusX = sumX / count;
            focusY = sumY / count;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getDrawable() != null) {
            imageMatrix.postTranslate(focusX - lastX, focusY - lastY);
            keepInView();
        }
        return true;
    }

    private void zoomBy(float factor, float x, float y) {
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        if (getDrawable() == null || newZoom == zoom) {
            return;
        }
        imageMatrix.postScale(newZoom / zoom, newZoom / zoom, x, y);
        zoom = newZoom;
        keepInView();
    }

    /** A picture larger than the view keeps covering it; a smaller one stays centred. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        RectF bounds = new RectF(0, 0,
                drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : viewWidth,
                drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : viewHeight);
        imageMatrix.mapRect(bounds);
        imageMatrix.postTranslate(correction(bounds.left, bounds.right, viewWidth),
                correction(bounds.top, bounds.bottom, viewHeight));
        setImageMatrix(imageMatrix);
        invalidate();
    }

    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }
}
