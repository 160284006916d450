package com.bumptech.glide;

/** Drops Glide's singleton between tests, so one test's pending load cannot hang the next. */
public final class GlideReset {
    /**
     * Called by EditorTest.setUp before each test.
     */
    public static void reset() {
        Glide.tearDown();
    }
}
