/* Stand-in for the photo filter library's ThumbnailItem: a preview image, its filter and its name. */
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {

    public String filterName;
    public Bitmap image;
    /** Leaves the picture as it is unless a filter is set. */
    public Filter filter = new Filter("Normal", p -> p);
}
