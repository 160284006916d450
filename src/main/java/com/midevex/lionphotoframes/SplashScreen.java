/*
 * On an offline launch splashAd stays unset, and the delayed start finishes the splash so back
 * does not return to it.
 */
package com.midevex.lionphotoframes;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.midevex.lionphotoframes.util.ConnectionDetector;

/**
 * Launcher screen: shows the app's name, starts loading the interstitial the editor shows on save,
 * then opens MainActivity after two seconds.
 */
public class SplashScreen extends AppCompatActivity {

	/**
	 * Null when there was no connection at launch.
	 */
	public static InterstitialAd splashAd;

	public static int dpToPx(int dp) {
		// Multiplies by the system display density and truncates: 10 dp at density 2.75 gives 27
		// px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		if (new ConnectionDetector(this).isConnectingToInternet()) {
			splashAd = new InterstitialAd(this);
			splashAd.setAdUnitId(getString(R.string.Interstitial_Ad_id_save));
			splashAd.loadAd(new AdRequest.Builder().build());
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashScreen.this, MainActivity.class));
				finish();
			}
		}, 2000);
	}
}
