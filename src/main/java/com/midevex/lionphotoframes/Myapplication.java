/*
 * Process-wide startup that runs before any activity. It starts Crashlytics through Fabric and
 * initializes Mobile Ads with the app id from resources. It then loads the AsyncTask class,
 * ignoring any failure.
 */
package com.midevex.lionphotoframes;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class Myapplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        MobileAds.initialize(getApplicationContext(),getString(R.string.App_id));



            try {
                Class.forName("android.os.AsyncTask");
            } catch (Throwable ignore) {
                // ignored
            }


    }
}
