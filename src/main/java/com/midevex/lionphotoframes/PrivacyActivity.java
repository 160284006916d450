/*
 * Shows the privacy policy page in a WebView under a titled toolbar. The page loads only if the
 * connection check at creation reports internet; otherwise a toast appears. A custom WebViewClient
 * shows a progress dialog when resources start loading and dismisses it when the page finishes,
 * and followed links stay inside the WebView. Back steps through WebView history before the
 * activity finishes, and long presses are consumed.
 */
package com.midevex.lionphotoframes;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.midevex.lionphotoframes.util.ConnectionDetector;

public class PrivacyActivity extends AppCompatActivity {


	Toolbar toolbar;
	boolean connected;
	ConnectionDetector connectionDetector;
	WebView webView;

	/**
	 * The client is installed before loadUrl so the first load's callbacks already reach it.
	 */
	private void loadPage(String url) {

		webView.setWebViewClient(new WebViewClient() {
			// Null means no dialog is showing, so onLoadResource creates at most one until
			// onPageFinished clears it.
			ProgressDialog progressDialog;

			@Override
			public void onPageFinished(WebView view, String url) {

				try {
					if (progressDialog != null) {

						progressDialog.cancel();
						progressDialog.dismiss();
						// Resetting to null lets resource loads for a later page show a new
						// dialog.
						progressDialog = null;
					}

				} catch (Exception exception) {
					exception.printStackTrace();

				}

			}

			@Override
			public void onLoadResource(WebView view, String url) {

				if (progressDialog == null) {
					try {
						progressDialog = new ProgressDialog(
								PrivacyActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
						progressDialog = new ProgressDialog(
								PrivacyActivity.this);
					}
					progressDialog.setMessage("Loading...");
					progressDialog.show();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the link in this same view and returns true so the navigation is not
				// handed elsewhere.
				view.loadUrl(url);
				return true;
			}

		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);

	}

	@Override
	public void onBackPressed() {

		// A page visited inside the WebView goes back first; with no history the activity finishes.
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);

		connectionDetector = new ConnectionDetector(this);
		// Connectivity is checked once, at creation; the page is not reloaded if the connection
		// returns later.
		connected = connectionDetector.isConnectingToInternet();
		toolbar = findViewById(R.id.toolbar_web);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Privacy - Policy");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setTitleTextColor(Color.WHITE);
		// Tints the overflow icon white to match the white title text.
		toolbar.getOverflowIcon().setColorFilter(Color.WHITE,
				PorterDuff.Mode.MULTIPLY);
		toolbar.setNavigationOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		webView = findViewById(R.id.webvw_show);
		webView.setHorizontalScrollBarEnabled(false);
		if (connected) {

			loadPage("http://policy.example/privacy.html");

		} else {

			Toast.makeText(getApplicationContext(),
					"Please check your Internet Connection",
					Toast.LENGTH_LONG).show();

		}
		webView.setOnTouchListener(null);

		// Returning true consumes every long press, so the WebView's default long-press handling
		// never runs.
		webView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webView.setLongClickable(false);
		webView.setHapticFeedbackEnabled(false);

	}
}
