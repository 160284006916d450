/* Stand-in for the photo filter library's FilterPack: a handful of named filters. */
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

public class FilterPack {

    /**
     * The five filters here are fixed Java pixel operations, unlike the library, whose pack builds
     * its named filters from subfilters run in native code.
     */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<Filter>();
        filters.add(new Filter("Grayscale", p -> {
            int l = (r(p) * 77 + g(p) * 150 + b(p) * 29) >> 8;
            return argb(p, l, l, l);
        }));
        filters.add(new Filter("Sepia", p -> argb(p,
                (r(p) * 393 + g(p) * 769 + b(p) * 189) / 1000,
                (r(p) * 349 + g(p) * 686 + b(p) * 168) / 1000,
                (r(p) * 272 + g(p) * 534 + b(p) * 131) / 1000)));
        filters.add(new Filter("Invert", p -> argb(p, 255 - r(p), 255 - g(p), 255 - b(p))));
        filters.add(new Filter("Bright", p -> argb(p, r(p) + 40, g(p) + 40, b(p) + 40)));
        filters.add(new Filter("Contrast", p -> argb(p,
                (r(p) - 128) * 3 / 2 + 128, (g(p) - 128) * 3 / 2 + 128, (b(p) - 128) * 3 / 2 + 128)));
        return filters;
    }

    private static int r(int p) {
        return (p >> 16) & 0xFF;
    }

    private static int g(int p) {
        return (p >> 8) & 0xFF;
    }

    private static int b(int p) {
        return p & 0xFF;
    }

    /** Keeps the alpha of p and clamps each channel to 0..255. */
    private static int argb(int p, int r, int g, int b) {
        return (p & 0xFF000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(int c) {
        return Math.max(0, Math.min(255, c));
    }
}
