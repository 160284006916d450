/*
 * Stand-in for the photo filter library's Filter: a named per-pixel operation, worked in Java on the
 * bitmap's pixel array.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public class Filter {

    /** Maps one ARGB pixel to another. */
    public interface PixelOp {
        int apply(int argb);
    }

    private final String name;
    private final PixelOp op;

    /**
     * The real Filter takes no operation; its effect comes from added sub-filters.
     */
    public Filter(String name, PixelOp op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    /** Applies the operation to every pixel of the given mutable bitmap and returns that bitmap. */
    public Bitmap processFilter(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = op.apply(pixels[i]);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
