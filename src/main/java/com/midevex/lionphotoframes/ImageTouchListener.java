/*
 * Pans and pinch-zooms an ImageView by editing a private copy of its image matrix and writing it
 * back after every event. Each gesture snapshots the matrix into savedMatrix when it starts. Each
 * move rebuilds from that snapshot, so movement is measured from the gesture's first point rather
 * than summed step by step.
 */
package com.midevex.lionphotoframes;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the photo with one finger and zooms it with two, through the image view's matrix.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private Matrix matrix;
    private Matrix savedMatrix = new Matrix();
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float startDistance = 1f;
    private int mode = NONE;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        if (matrix == null) {
            // Taken on the first touch, so the view's current placement is the starting point.
            matrix = new Matrix(view.getImageMatrix());
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                // Fingers closer than 10 px do not start a zoom, and the mode stays DRAG.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture. After a pinch, the remaining finger does not
            // drag until all fingers lift and touch again.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // Down at (150, 100) and a move to (180, 150) shift the snapshot by (30, 50).
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    // Fingers 100 px apart at the start and 150 px apart now give a scale of 1.5
                    // about the starting midpoint.
                    float scale = spacing(event) / startDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                break;
        }
        view.setImageMatrix(matrix);
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
