/* Stand-in for the photo filter library's ThumbnailsManager: collects thumbs and applies their filters. */
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailsManager {

    private static final List<ThumbnailItem> thumbs = new ArrayList<ThumbnailItem>();

    public static void clearThumbs() {
        thumbs.clear();
    }

    public static void addThumb(ThumbnailItem thumb) {
        thumbs.add(thumb);
    }

    /** Returns the added thumbs, each image replaced by its filter applied to a mutable copy of it. */
    public static List<ThumbnailItem> processThumbs(Context context) {
        for (ThumbnailItem thumb : thumbs) {
            // No scaling to thumbnail size here, unlike the real manager.
            thumb.image = thumb.filter.processFilter(thumb.image.copy(Bitmap.Config.ARGB_8888, true));
        }
        return new ArrayList<ThumbnailItem>(thumbs);
    }
}
