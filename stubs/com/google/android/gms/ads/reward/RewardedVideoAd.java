/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd. There is no ad server here: every loadAd answers
 * the registered listener with onRewardedVideoAdFailedToLoad, posted to the main looper. Nothing in
 * it grants a reward.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    /** Error code for "no ad to show". */
    private static final int ERROR_CODE_NO_FILL = 3;

    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
