/* Stand-in for Fabric's entry point (crash reporting service): it starts nothing and reports nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
