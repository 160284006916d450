/* Stand-in for Google Mobile Ads' AdListener: the callbacks the app overrides; nothing here calls them, as no ad loads. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
