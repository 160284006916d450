package com.midevex.lionphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A text bitmap on the editor's canvas: dragged to move it, marked with a border while selected.
 */
public class ClipArt extends ImageView {
    /**
     * Static, so at most one clip carries the selection mark at a time.
     */
    public static ClipArt activeClip;
    private float offsetX, offsetY;

    public ClipArt(Context context, Bitmap bitmap) {
        super(context);
        setImageBitmap(bitmap);
    }

    /** Clears the selection mark, so it is not captured when the picture is saved. */
    public static void disableAll() {
        if (activeClip != null) {
            activeClip.setBackground(null);
            activeClip = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The previous clip's border is cleared before this clip takes the mark.
                disableAll();
                activeClip = this;
                GradientDrawable mark = new GradientDrawable();
                mark.setStroke(3, 0xFF00AAFF);
                setBackground(mark);
                // Raw screen coordinates are used because the view moves under the finger.
                // Example: down at raw (10,10) on a clip at (0,0) gives an offset of (-10,-10),
                // and a move to (40,30) puts the clip at (30,20).
                offsetX = getX() - event.getRawX();
                offsetY = getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                setX(event.getRawX() + offsetX);
                setY(event.getRawY() + offsetY);
                break;
        }
        // Returning true keeps the gesture, so the MOVE events arrive here.
        return true;
    }
}
