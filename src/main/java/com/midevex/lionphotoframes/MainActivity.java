/*
 * Main screen: a two-tab pager holds a frames fragment and a more-apps fragment, and a chain of
 * three XML catalog feeds is fetched with Volley. On Android 6.0 and later the pager is built only
 * once external-storage write permission is granted. initViews runs from onCreate and snapshots
 * the non-system installed packages into AppCache. When online, it also starts the feed chain,
 * where the static loadStep decides where each parsed list goes. Each feed is filtered against the
 * installed packages; the first feed fills displayedApps, which the back-press exit dialog reads
 * to show four promoted apps with pulsing icons.
 */
package com.midevex.lionphotoframes;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.midevex.lionphotoframes.util.AppCache;
import com.midevex.lionphotoframes.util.AppItem;
import com.midevex.lionphotoframes.util.ConnectionDetector;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity {








	/**
	 * Feed read at loadStep 0; its results fill displayedApps.
	 */
	static String frameXmlUrl="http://catalog.example/pf2.xml";

	/**
	 * Last feed in the chain, read at loadStep 2; its results go to AppCache.extraApps and no
	 * further request follows.
	 */
	static String appsXmlUrl="http://catalog.example/apps.xml";
	/**
	 * Feed read at loadStep 1, the only step whose entries are also read for a label tag; its
	 * results go to AppCache.moreApps.
	 */
	static String updateXmlUrl="http://catalog.example/update.xml";
	/**
	 * Tells the response handler which feed it is parsing: 0, 1 or 2. It is shared by all
	 * requests, and the chain works because each next request is queued only after the previous
	 * response was handled.
	 */
	static int loadStep;
	/**
	 * Created on the first request from the application context and reused for every later one.
	 */
	static RequestQueue requestQueue;



	/**
	 * Text drawn on the two custom tab views, indexed in step with the pager's fragments.
	 */
	public String tabTitles[]={"Frames","More Apps [Ads]"};

	/**
	 * Only its length is read: it sets how many tabs get a custom view in setupTabIcons.
	 */
	private int[] tabIcons={
			R.drawable.ic_stub,
			R.drawable.ic_stub};


	ConnectionDetector connectionDetector;
	/**
	 * Sampled once in initViews; it decides whether feeds and the banner load, whether back shows
	 * the exit dialog and whether store links open.
	 */
	boolean isOnline;
	Typeface tabTypeface;
	TextView tabText;
	RelativeLayout tabContainer;
	private TabLayout tabLayout;
	private final int initialState=0;
	/**
	 * Display size in pixels, written in initViews and again in exit; setupTabIcons gives each tab
	 * half the width.
	 */
	public static int screenWidth,screenHeight;
	ViewPager viewPager;
	Toolbar actionToolbar;
	View tabView;
	private Dialog exitDialog;
	private int dialogWidth,dialogHeight;


	static ArrayList<AppItem> pendingApps = new ArrayList<>();
	static ArrayList<AppItem> fetchedApps = new ArrayList<>();
	/**
	 * Apps promoted in the exit dialog. It stays null until initViews runs while online, and stays
	 * null offline, so every reader checks for null first.
	 */
	public static ArrayList<AppItem> displayedApps =null;

	/**
	 * Scale pulse shared by the four exit-dialog icons, built in initViews.
	 */
	public static Animation pulseAnimation;
	/**
	 * Set when the user is sent to the app's settings page, so onResume rechecks the permission on
	 * return.
	 */
	boolean returnedFromSettings = false;

	/**
	 * The activity itself, kept so static methods can reach the package manager and build the
	 * request queue.
	 */
	public static Context appContext;

	/**
	 * Page 0 is the frames fragment and page 1 the more-apps fragment; this order must match
	 * tabTitles because setupTabIcons labels tabs by index.
	 */
	private void setupPager(ViewPager viewPager) {
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(new GlobalState(), "ONE");
		adapter.addFragment(new MoreAppsFragment(), "TWO");
		viewPager.setAdapter(adapter);
	}

	/**
	 * Returns fragments in the order they were added: pager position n gets the nth fragment.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> fragmentTitles = new ArrayList<>();
		public TabPagerAdapter(FragmentManager m) {
			super(m);
		}

		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			fragmentTitles.add(title);
		}

		@Override
		public int getCount() {

			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}


	/**
	 * True when the package carries the system flag, so getInstalledApps leaves it out.
	 */
	private static boolean isSystemApp(PackageInfo pInfo) {
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}





	/**
	 * Returns the value of the first child node of the first descendant with that tag. A missing
	 * tag or an empty element throws, and the response listener catches that and skips the feed.
	 */
	private static String getXmlText(String tag, Element element) {
		NodeList n = element.getElementsByTagName(tag);
		Node node = n.item(0);
		NodeList textNodesList = node.getChildNodes();
        return textNodesList.item(0).getNodeValue();
    }




	// Function to show settings alert dialog
	private void showPermissionDialog() {

		// Not cancelable, so the user must choose: Ok opens this app's details page in system
		// settings, and Exit finishes the activity.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		alertDialog.setCancelable(false);
		// Setting Dialog Title
		alertDialog.setTitle("App requires Storage permissions to work perfectly..!");




		alertDialog.setPositiveButton("Ok",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Set before leaving so onResume knows to recheck the permission when the user
				// comes back.
				returnedFromSettings = true;

				dialog.dismiss();
				Intent             i   =     new Intent();
				i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				i.setData(Uri.fromParts("package", getPackageName(), null));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);

			}
		});

		alertDialog.setNegativeButton("Exit",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		// Showing Alert Message
		alertDialog.show();

	}



	/**
	 * Shows the banner area, adds a standard-size banner built in code and requests an ad. Any
	 * exception, such as a view not found, is logged and the screen goes on without the banner.
	 */
	private void loadBannerAd(){

		try{

			findViewById(R.id.banner_lay).setVisibility(View.VISIBLE);
			findViewById(R.id.bannerspace_main).getLayoutParams().height =
					SplashScreen.dpToPx(5);

			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));

			FrameLayout mainLay=findViewById(R.id.banner_main);
			mainLay.addView(mAdView);

			AdRequest adRequest = new AdRequest.Builder().build();

			mAdView.loadAd(adRequest);
			Log.e("adview",mAdView.getAdUnitId());

		}catch (Exception e){
			Log.e("Info","MainActivity Ad Display Error"+e.getMessage());
		}

	}



	// Fetch the installed packages, skipping system apps
	public static ArrayList<String> getInstalledApps() {
		ArrayList<String> packages = new ArrayList<>();

		// Needs appContext, which initViews assigns just before calling this; flags 0 asks for
		// basic package info only.
		List<PackageInfo> packInfos = appContext.getPackageManager().getInstalledPackages(0);
		for(int i=0; i < packInfos.size(); i++) {
			PackageInfo p = packInfos.get(i);
			if(!isSystemApp(p)) packages.add(p.packageName);
		}

		return packages;
	}




	/**
	 * Keeps, in order, the items whose package is not in AppCache.installedPackages. The package
	 * is the piece after the first '=' in the app URL: for a URL ending in ?id=com.a.b the name
	 * compared is com.a.b. A URL with no '=' throws, and the listener's catch then skips that
	 * feed.
	 */
	public static ArrayList<AppItem> loadUndowloadedApp(ArrayList<AppItem> checkApps) {
		ArrayList<AppItem> finalList = new ArrayList<AppItem>();

		if (checkApps.size() > 0) {

			for (int i = 0; i < checkApps.size(); i++) {
				// the package name follows the '=' in the store URL
				String appUrl=checkApps.get(i).getAppUrl();
				String[] sp = appUrl.split("=");
				String package_name = sp[1];

				Log.e("info ", "URl==>" + package_name);

				if (AppCache.installedPackages.contains(package_name)) {

				} else {

					finalList.add(checkApps.get(i));
				}
			}
		}

		return finalList;
	}

	/**
	 * Restarts the feed chain from step 0 after emptying every list it fills. displayedApps must
	 * already exist, because the step-0 handler clears it without a null check.
	 */
	public static void reLoadAppList(){
		loadStep=0;
		if(displayedApps!=null && displayedApps.size()>0)
			displayedApps.clear();

		if(AppCache.moreApps!=null && AppCache.moreApps.size()>0)
			AppCache.moreApps.clear();

		if(AppCache.extraApps!=null && AppCache.extraApps.size()>0)
			AppCache.extraApps.clear();

		if(fetchedApps!=null && fetchedApps.size()>0)
			fetchedApps.clear();

		if(pendingApps!=null && pendingApps.size()>0)
			pendingApps.clear();


		xmlParsingUsingVolley(frameXmlUrl);


	}

	/**
	 * Queues a GET for url and parses the reply as XML, turning each app element into an AppItem
	 * with name, url and image. The current loadStep picks where the filtered list goes and which
	 * feed is requested next.
	 */
	public static void xmlParsingUsingVolley(String url) {
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
							DocumentBuilder db = dbf.newDocumentBuilder();
							InputSource is = new InputSource();
							is.setCharacterStream(new StringReader(response));
							Document doc = db.parse(is);
							// Every app element in the document is read, in document order.
							NodeList nodes = doc.getElementsByTagName("app");
							ArrayList<AppItem> appList=new ArrayList<AppItem>();
							appList.clear();
							for (int i = 0; i < nodes.getLength(); i++) {
								Element element = (Element) nodes.item(i);
								AppItem app = new AppItem();
								app.setAppName(getXmlText("name", element));
								app.setAppUrl(getXmlText("url", element));
								app.setImgUrl(getXmlText("image", element));

								// Labels are read only at step 1, so the other feeds need no label
								// tag.
								if(loadStep==1)
									app.setappLabel(getXmlText("label",element));

								appList.add(app);
							}



							// Filtered copy; appList keeps every entry for the step-0 fallback.
							ArrayList<AppItem> notInstalled=loadUndowloadedApp(appList);

							// each step stores one feed and then requests the next one
							switch (loadStep){

								case 0:
									displayedApps.clear();

									// Fewer than four uninstalled apps could not fill the exit
									// dialog's four slots, so the full list is used instead. With
									// 3 uninstalled out of 10 entries, all 10 are kept; with 5
									// uninstalled, only those 5.
									if(notInstalled.size() >= 4)
										displayedApps.addAll(notInstalled);
									else
										displayedApps.addAll(appList);

									// The step advances before the next request is queued so that
									// its response lands in the next case.
									loadStep++;
									xmlParsingUsingVolley(updateXmlUrl);

									break;

								case 1:
									AppCache.moreApps.clear();
									AppCache.moreApps.addAll(notInstalled);

									loadStep++;
									xmlParsingUsingVolley(appsXmlUrl);

									break;

								// Final step: no further request is made.
								case 2:
									AppCache.extraApps.clear();
									AppCache.extraApps.addAll(notInstalled);

									break;
							}


						} catch (Exception e) {
							e.printStackTrace();
							// a feed that fails to parse is skipped and the next one is requested
							if (loadStep < 2) {
								loadStep++;
								// After the increment, step 1 means the update feed comes next and
								// step 2 the apps feed; a failure at step 2 ends the chain.
								xmlParsingUsingVolley(loadStep == 1 ? updateXmlUrl : appsXmlUrl);
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Network errors are only logged; loadStep does not advance, so the remaining
				// feeds are not requested.
				if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
					Log.e(" Internet problem "," Loading....................");
				}
			}
		});
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
		}
		requestQueue.add(stringRequest);
	}



	/**
	 * Builds the pager at once when write permission is held. Otherwise it requests the permission
	 * with request code 0, and onRequestPermissionsResult then builds the pager or shows the
	 * settings dialog.
	 */
	public boolean checkPermission() {
		int result = ContextCompat.checkSelfPermission(MainActivity.this, WRITE_EXTERNAL_STORAGE);

		if (result == PackageManager.PERMISSION_GRANTED) {
			viewPagerSetting();
			return true;

		} else {

			ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, WRITE_EXTERNAL_STORAGE);
			ActivityCompat.requestPermissions(MainActivity.this,
					new String[]{WRITE_EXTERNAL_STORAGE}, 0);

			return false;

		}
	}


	/**
	 * Builds the exit dialog with every region sized from the screen. The dialog is screen width
	 * minus a tenth and screen height minus a twenty-fourth, so a 1080x1920 screen gives 972x1840.
	 * Icons are a third of that width less 20 px, which is 304 px here. Names, images and click
	 * targets come from the first four displayedApps, and only when at least four are present.
	 */
	public void exit(){




		exitDialog=new Dialog(MainActivity.this);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.exit_layout1);
		screenWidth=getResources().getDisplayMetrics().widthPixels;
		screenHeight=getResources().getDisplayMetrics().heightPixels;
		dialogWidth=screenWidth-screenWidth/10;
		dialogHeight=screenHeight-screenHeight/24;

		LinearLayout exitLin=exitDialog.findViewById(R.id.exitlinear);
		exitLin.getLayoutParams().height=(int)(dialogHeight/1.3);

		LinearLayout linearLayout1 = exitDialog.findViewById(R.id.linear442);
		linearLayout1.getLayoutParams().width=dialogWidth;
		// One tenth plus 4.5 twelfths of the dialog height, with integer division first: for 1840
		// that is 184 + (int)(153*4.5) = 184 + 688 = 872.
		linearLayout1.getLayoutParams().height=dialogHeight/10+(int)((dialogHeight/12)*4.5);


		LinearLayout linearLayout2 = exitDialog.findViewById(R.id.linear22);
		linearLayout2.getLayoutParams().width=dialogWidth;
		linearLayout2.getLayoutParams().height=dialogHeight/12*6;


		RelativeLayout row12=exitDialog.findViewById(R.id.real12);
		row12.getLayoutParams().width=dialogWidth;
		row12.getLayoutParams().height=(int)((dialogHeight/15)*1.8);


		RelativeLayout row22=exitDialog.findViewById(R.id.real22);
		row22.getLayoutParams().width=dialogWidth;
		row22.getLayoutParams().height=(int)((dialogHeight/15)*1.5);

		View view = exitDialog.findViewById(R.id.view2);
		view.getLayoutParams().width=dialogWidth;
		view.getLayoutParams().height=dialogHeight/11;


		ImageView firstImage = exitDialog.findViewById(R.id.firstImage);
		firstImage.getLayoutParams().width=(dialogWidth/3)-20;
		firstImage.getLayoutParams().height=(dialogWidth/3)-20;
		ImageView secondImage = exitDialog.findViewById(R.id.secondImage);
		secondImage.getLayoutParams().width=(dialogWidth/3)-20;
		secondImage.getLayoutParams().height=(dialogWidth/3)-20;
		ImageView thirdImage = exitDialog.findViewById(R.id.thirdImage);
		thirdImage.getLayoutParams().width=(dialogWidth/3)-20;
		thirdImage.getLayoutParams().height=(dialogWidth/3)-20;
		ImageView fourthImage = exitDialog.findViewById(R.id.fourthImage);
		fourthImage.getLayoutParams().width=(dialogWidth/3)-20;
		fourthImage.getLayoutParams().height=(dialogWidth/3)-20;

		Button exit = exitDialog.findViewById(R.id.exitImage);
		exit.getLayoutParams().width=dialogWidth/4;
		exit.getLayoutParams().height=dialogWidth/6;
		Button cancel = exitDialog.findViewById(R.id.cancelImage);
		cancel.getLayoutParams().width=dialogWidth/4;
		cancel.getLayoutParams().height=dialogWidth/6;

		// Icons pulse even when fewer than four apps are available and no image is loaded.
		firstImage.startAnimation(pulseAnimation);
		secondImage.startAnimation(pulseAnimation);
		thirdImage.startAnimation(pulseAnimation);
		fourthImage.startAnimation(pulseAnimation);


		TextView firstText = exitDialog.findViewById(R.id.firstText);
		TextView secondText= exitDialog.findViewById(R.id.secondText);
		TextView thirdText = exitDialog.findViewById(R.id.thirdText);
		TextView fourthText = exitDialog.findViewById(R.id.fourthText);



		if (displayedApps!=null && displayedApps.size() >= 4) {
			firstText.setText(displayedApps.get(0).getAppName());
			secondText.setText(displayedApps.get(1).getAppName());
			thirdText.setText(displayedApps.get(2).getAppName());
			fourthText.setText(displayedApps.get(3).getAppName());
		}
		if (displayedApps!=null && displayedApps.size() >= 4) {

			Glide.with(getApplicationContext())
					.load(displayedApps.get(0).getImgUrl().toString())
					.placeholder(R.drawable.ic_stub)
					.error(R.drawable.ic_stub) // will be displayed if the image cannot be loaded
					.into(firstImage);

			Glide.with(getApplicationContext())
					.load(displayedApps.get(1).getImgUrl().toString())
					.placeholder(R.drawable.ic_stub)
					.error(R.drawable.ic_stub) // will be displayed if the image cannot be loaded
					.into(secondImage);
			Glide.with(getApplicationContext())
					.load(displayedApps.get(2).getImgUrl().toString())
					.placeholder(R.drawable.ic_stub)
					.error(R.drawable.ic_stub) // will be displayed if the image cannot be loaded
					.into(thirdImage);

			Glide.with(getApplicationContext())
					.load(displayedApps.get(3).getImgUrl().toString())
					.placeholder(R.drawable.ic_stub)
					.error(R.drawable.ic_stub) // will be displayed if the image cannot be loaded
					.into(fourthImage);

			firstImage.startAnimation(pulseAnimation);
			secondImage.startAnimation(pulseAnimation);
			thirdImage.startAnimation(pulseAnimation);
			fourthImage.startAnimation(pulseAnimation);
		}






		// Click targets are wired only when the device was online at startup; each one opens its
		// app's URL with an ACTION_VIEW intent.
		if(isOnline) {
			if (displayedApps!=null && displayedApps.size() >= 4) {
				firstImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (displayedApps!=null && displayedApps.size() >= 1) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(displayedApps.get(0).getAppUrl())));
						}
					}
				});
				secondImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (displayedApps!=null && displayedApps.size() >= 2) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(displayedApps.get(1).getAppUrl())));
						}
					}
				});
				thirdImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (displayedApps!=null && displayedApps.size() >= 3) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(displayedApps.get(2).getAppUrl())));
						}
					}
				});
				fourthImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (displayedApps!=null && displayedApps.size() >= 4) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(displayedApps.get(3).getAppUrl())));
						}
					}
				});
			}

		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitDialog.dismiss();
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitDialog.dismiss();
				finish();
			}
		});

		// Not cancelable, so back or a tap outside does not close it; only Exit or Cancel does.
		exitDialog.setCancelable(false);

exitDialog.show();
	}


	/**
	 * Order matters here. loadStep resets before the first request, and appContext and the
	 * installed-package snapshot must exist before results are filtered. viewPager and tabLayout
	 * are looked up before checkPermission may build the pager.
	 */
	public void initViews(){


		setContentView(R.layout.activity_main);

		loadStep=initialState;

		connectionDetector=new ConnectionDetector(this);

		isOnline=connectionDetector.isConnectingToInternet();

		// Shrinks to 90% around the view's centre over 300 ms, then grows back, repeating without
		// end.
		pulseAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, .9f,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				.5f);
		pulseAnimation.setDuration(300);
		pulseAnimation.setInterpolator(new LinearInterpolator());
		pulseAnimation.setRepeatCount(Animation.INFINITE);
		pulseAnimation.setRepeatMode(Animation.REVERSE);

		appContext=MainActivity.this;
		AppCache.installedPackages = getInstalledApps();
		Log.e("mobileAppInstalled",""+AppCache.installedPackages.size());

		for (int i = 0; i < AppCache.installedPackages.size(); i++) {
			Log.e("names",""+AppCache.installedPackages);
		}





		// Lists are created only when online; offline, displayedApps stays null and no feed or
		// banner is loaded.
		if(isOnline){
			displayedApps =new ArrayList<AppItem>();
			AppCache.appList = new ArrayList<AppItem>();
			AppCache.extraApps = new ArrayList<AppItem>();

			displayedApps.clear();
			fetchedApps.clear();
			pendingApps.clear();
			AppCache.moreApps.clear();
			AppCache.extraApps.clear();


			xmlParsingUsingVolley(frameXmlUrl);

			loadBannerAd();
		}





		final DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		MainActivity.screenWidth=displaymetrics.widthPixels;
		screenHeight=displaymetrics.heightPixels;

		viewPager = findViewById(R.id.pager);

		tabLayout = findViewById(R.id.tabs);

		// Runtime permission applies from Android 6.0; older versions grant it at install, so the
		// pager is built directly.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			checkPermission();
		}else{
			viewPagerSetting();
		}





		actionToolbar=findViewById(R.id.toolbar);

		SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(getString(R.string.app_name));

		actionToolbar.setTitle(spannableStringBuilder);
		actionToolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(actionToolbar);
	}


	/**
	 * Both buttons only dismiss; the Material alert theme is used from Android 5.0.
	 */
	public void no_Internet_Dialouge(){
		AlertDialog.Builder alertDialog=null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			alertDialog = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
		} else {
			alertDialog = new AlertDialog.Builder(MainActivity.this);
		}

		alertDialog.setMessage("Sorry No Internet Connection please try again later");

		alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		alertDialog.create();
		alertDialog.show();
	}

	/**
	 * Offline there are no promoted apps to show, so back closes the activity directly.
	 */
	@Override
	public void onBackPressed() {
		if(isOnline) {
			exit();
		}else {
			finish();
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();


	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Store links go by the isOnline value from startup and show the no-internet dialog when
	 * offline. The albums and privacy items start their activity and then fall through to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id=item.getItemId();

		if(id==R.id.more){
			if(isOnline) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:Sample+Studio"));
				startActivity(intent);
			}else {
				no_Internet_Dialouge();
			}

			return true;
		}
		if (id == R.id.action_like) {

			if(isOnline) {
				if (isOnline) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				}
			}else {
				no_Internet_Dialouge();
			}

			return true;

		}

		if (id == R.id.action_albums) {
			Intent intent=new Intent(MainActivity.this,Albums.class);
			startActivity(intent);


		}

		if (id == R.id.action_privacy) {
			startActivity(new Intent(MainActivity.this, PrivacyActivity.class));
		}


		return super.onOptionsItemSelected(item);
	}



	/**
	 * Request code 0 is the one checkPermission uses. An empty result array, as when the request
	 * is interrupted, counts as denied and shows the settings dialog.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 0:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					viewPagerSetting();

				} else {
					showPermissionDialog();
				}
				break;
		}
	}

	/**
	 * Acts only after the settings trip: if the permission was granted the pager is built,
	 * otherwise the dialog shows again, so the screen stays blocked until the permission is
	 * granted or the user picks Exit.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (returnedFromSettings) {
			returnedFromSettings = false;
			int result = ContextCompat.checkSelfPermission(MainActivity.this, WRITE_EXTERNAL_STORAGE);

			if (result == PackageManager.PERMISSION_GRANTED) {
				viewPagerSetting();

			} else {
				showPermissionDialog();

			}
		}
	}

	/**
	 * For each tab, inflates a custom view half the screen wide, with the bundled font and its
	 * title. tabLayout must already be linked to the pager, or getTabAt finds no tab.
	 */
	public void setupTabIcons() {
		tabTypeface= Typeface.createFromAsset(getAssets(),"fonts/AvenirLTStdRoman.otf");


		for (int i = 0; i < tabIcons.length; i++) {


			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			tabView = inflater.inflate(R.layout.tab_layout, null);

			tabContainer=tabView.findViewById(R.id.mainTabLayout);
			tabContainer.getLayoutParams().width=screenWidth/2;



			tabText= tabView.findViewById(R.id.tabtext);
			tabText.setTypeface(tabTypeface);
			tabText.setText(tabTitles[i]);

			tabLayout.getTabAt(i).setCustomView(tabView);



		}



	}



	/**
	 * Can run from checkPermission, onRequestPermissionsResult or onResume, and each run sets a
	 * new adapter with new fragments.
	 */
	public void viewPagerSetting(){
		setupPager(viewPager);

		tabLayout.setupWithViewPager(viewPager);


		setupTabIcons();
	}


}
