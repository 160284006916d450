/*
 * Shows the image file named by the "final_image_path" extra, lets the user share it to installed
 * apps or delete it, and lists promo apps below it. onCreate decodes the image and builds up to
 * three share cells. It does this by matching the labels of activities that accept an image share
 * against a fixed name list, then adds a "More" cell that opens the system chooser. When a
 * connection is detected, it loads a banner and starts a one-second poller that attaches
 * AppAdapter once AppCache.moreApps is non-empty. Returning from a promo app's page rebuilds
 * AppCache.installedPackages and AppCache.moreApps and redraws that list.
 */
package com.midevex.lionphotoframes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.midevex.lionphotoframes.util.AppCache;
import com.midevex.lionphotoframes.util.AppItem;
import com.midevex.lionphotoframes.util.ConnectionDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fields below are filled in onCreate; the adapters, the dialog and the poller read them later, so
 * none of them is usable before onCreate has run.
 */
public class FinalScreenActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Static, so the font loaded in onCreate is shared by every instance and read by ShareAdapter
     * each time it binds a cell.
     */
    public static Typeface typeface;
    RelativeLayout imageLayout;
    ImageView savedImage;
    TextView shareToAppsText;
    GridView shareGrid;
    Bitmap finalBitmap;
    String imagePath;
    /**
     * Share cells in grid order: at most three matched apps followed by the "More" entry.
     */
    ArrayList<AppInfo> shareTargets = new ArrayList<>();
    /**
     * screenWidth and screenHeight are copies of the display size in pixels, set once in onCreate.
     */
    int displayWidth, displayHeight, screenWidth, screenHeight;
    TextView moreAppsText;
    RecyclerView appGrid;
    ConnectionDetector networkChecker;
    /**
     * Read once in onCreate; the banner, the heading text and the poller all depend on it, so a
     * connection gained later is not picked up on this screen.
     */
    boolean isOnline;

    AppAdapter appsAdapter;
    Dialog dialog;
    Button yesButton, noButton;
    TextView titleText;

    /**
     * Names from appNameList except the last, in the order that sets matching priority.
     */
    List<String> preferredApps = new ArrayList<String>();
    List<Drawable> icons = new ArrayList<Drawable>();

    /**
     * One share cell: the label shown, the package the share intent is limited to, and the icon.
     * The "More" entry never sets a package, so its package stays null.
     */
    public class AppInfo {
        String appName, packName;
        Drawable icon;

        public String getAppName() {
            return appName;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getPackName() {
            return packName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setPackName(String packName) {
            this.packName = packName;
        }
    }

    /**
     * True when the FLAG_SYSTEM bit is set on the package's ApplicationInfo; getInstalledApps uses
     * it to leave such packages out.
     */
    private static boolean isSystemPackage(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * appNameList and appColors are parallel, so index i of one belongs to index i of the other.
     * Both need the same length and order when an entry is added or removed. The last name is the
     * "More" cell.
     */
    private ArrayList<String> appNameList = new ArrayList<String>(Arrays.asList("WhatsApp", "Facebook", "Gmail", "Pinterest", "Instagram", "LinkedIn", "SHAREit", "Skype", "Hike", "Twitter", "More"));
    private ArrayList<String> appColors = new ArrayList<String>(Arrays.asList("#20b384", "#5d84c2", "#e84c5f", "#e72638", "#7b482c", "#47c3ee", "#2b9bff", "#00aff0", "#00acff", "#1da1f2", "#a9a8a8"));


    /**
     * Shows the banner row, shrinks the spacer, then adds an AdView to the container and requests
     * an ad. Any exception, such as a missing view, is swallowed so the screen still opens without
     * the banner.
     */
    private void loadBannerAd() {
        try {
            LinearLayout bannerLayout = findViewById(R.id.banner_lay_shareLayout);
            bannerLayout.setVisibility(View.VISIBLE);

            RelativeLayout spacer = findViewById(R.id.share_space);
            LayoutParams spacerParams = spacer.getLayoutParams();
            // The params object is changed in place; the new height applies when the spacer is
            // next laid out.
            spacerParams.height = SplashScreen.dpToPx(5);

            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);

            // The view needs both its size and its unit id set before loadAd is called.
            mAdView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
            FrameLayout adContainer = findViewById(R.id.bannerShare);
            adContainer.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Asks for confirmation before deleting the file at imagePath. The width uses screenWidth, so
     * this must run after onCreate; on a 1080 px screen it is 1080 / 1.2 = 900 px.
     * setCancelable(false) means back presses and outside taps do not close it, so only No does.
     */
    public void deleteDialog() {

        dialog = new Dialog(FinalScreenActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_title);
        dialog.getWindow().setLayout((int) (screenWidth / 1.2),
                LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        dialog.show();
        dialog.setCancelable(false);
        titleText = dialog.findViewById(R.id.txt_title);
        titleText.setText("Do you want to delete?");
        noButton = dialog.findViewById(R.id.btn_cancel);
        noButton.setText("No");
        yesButton = dialog.findViewById(R.id.btn_exit);
        yesButton.setText("Yes");
        yesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // On Yes, the file is deleted and a media scan is broadcast for its URI so media
                // listings drop it. Albums.update then gets the path and the screen closes. These
                // steps run whatever delete returns.
                File file = new File(imagePath);
                file.delete();
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .fromFile(file)));
                Albums.update(imagePath, true);
                FinalScreenActivity.this.finish();

            }
        });

        noButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // cancel only dismisses the dialog; the image and this screen stay.
                dialog.cancel();

            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Must be set before the share loop and getInstalledApps, which both read it.
        context = FinalScreenActivity.this;
        networkChecker = new ConnectionDetector(this);
        isOnline = networkChecker.isConnectingToInternet();

        if (isOnline) {
            loadBannerAd();
        }

        // The toolbar span and ShareAdapter both use this font, so it is loaded before either
        // runs.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStdRoman.otf");
        imageLayout = findViewById(R.id.image_layout);
        savedImage = findViewById(R.id.saved_image);
        shareToAppsText = findViewById(R.id.share_to_apps_text);
        shareToAppsText.setTypeface(typeface);
        shareGrid = findViewById(R.id.share_grid);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SpannableStringBuilder spanStr = new SpannableStringBuilder(
                getResources().getString(R.string.share));
        // The span sets the font for both measuring and drawing, so the title is sized with the
        // same font it is drawn in. It covers the whole string.
        spanStr.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        }, 0, spanStr.length(), 0);
        getSupportActionBar().setTitle(spanStr);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The up arrow just closes this screen rather than starting another activity.
        toolbar.setNavigationOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                FinalScreenActivity.this.finish();

            }
        });

        // A sample size of 3 asks the decoder for a reduced-size bitmap, which is enough for the
        // preview and uses less memory than the full image.
        Options options = new Options();
        options.inSampleSize = 3;
        Bundle extras = this.getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, and this call would then
        // throw, so callers must pass the extra.
        imagePath = extras.getString("final_image_path");
        finalBitmap = BitmapFactory.decodeFile(imagePath, options);

        // decodeFile returns null when the file cannot be read or decoded, and the view is then
        // left unchanged.
        if (finalBitmap != null) {
            savedImage.setImageBitmap(finalBitmap);
        }

        //Getting display metrics
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayWidth = displayMetrics.widthPixels;
        displayHeight = displayMetrics.heightPixels;
        screenWidth = displayWidth;
        screenHeight = displayHeight;

        appGrid = findViewById(R.id.appgrid);
        // One vertical column, so the grid acts as a plain list of promo rows. The RecyclerView's
        // own size does not depend on its items.
        appGrid.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        appGrid.setLayoutManager(layoutManager);
        moreAppsText = findViewById(R.id.moreappstext);
        // The grid is shown here, before the list is known, so it is visible while the poller
        // waits; the poller hides it if the list never arrives.
        if (isOnline) {
            moreAppsText.setText("More Apps [Ads]:-");
            appGrid.setVisibility(View.VISIBLE);
        }
        // The poller is started once here and reschedules itself every second until the list
        // arrives, the retries run out or the screen is destroyed.
        handler.postDelayed(appPoller, 1000);
        Log.e("apps", AppCache.moreApps.size() + "********");

        // Sizes follow the display. On a 1920 px tall screen, the frame is (int)(1920 / 2.8) = 685
        // px and the image (int)(1920 / 2.9) = 662 px tall. On a 1080 px wide screen, the image
        // width is 1080 - 1920 / 20 = 984 px.
        LayoutParams params = imageLayout.getLayoutParams();
        params.height = (int) (displayHeight / 2.8);
        
        params = savedImage.getLayoutParams();
        params.height = (int) (displayHeight / 2.9);
        savedImage.getLayoutParams().width = displayWidth - (displayHeight / 20);
        if (finalBitmap != null) {
            savedImage.setImageBitmap(finalBitmap);
        }

        // Stops one short of the end so "More" is not matched against app labels.
        for (int i = 0; i < appNameList.size() - 1; i++) {

            preferredApps.add(appNameList.get(i));
        }

        // This intent only serves to ask which activities accept a single image share; the
        // resource URI in it is never sent.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri imageUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/nscrollimage1");
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        // Flags 0 returns every matching activity, so one app can appear more than once.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, 0);
        // The outer loop sets priority, so all matches for the first name are taken before any for
        // the second. Labels match by case-insensitive prefix. Example: if the first name matches
        // two activities and the second name also matches two, the list gets both of the first,
        // then the first of the second, and the cap stops there.
        for (int i = 0; i < preferredApps.size(); i++) {
            for (ResolveInfo resInfo : resInfoList) {
                String label = resInfo.activityInfo.loadLabel(getPackageManager()).toString();
                if (label.toLowerCase().startsWith(preferredApps.get(i).toLowerCase())) {


                    AppInfo currApp = new AppInfo();
                    currApp.setAppName(label);
                    currApp.setPackName(resInfo.activityInfo.packageName.toString());
                    // Uses the context field, which onCreate set earlier.
                    currApp.setIcon(resInfo.activityInfo.loadIcon(context.getPackageManager()));

                    // The break leaves only the inner loop; later names still run but add nothing
                    // once three cells are stored.
                    if (shareTargets.size() >= 3) {
                        break;
                    } else {
                        shareTargets.add(currApp);
                    }

                }
            }
        }

        // Added after the loop so it is always last, which ShareAdapter relies on to skip
        // setPackage. Its icon comes from resources.
        AppInfo currApp = new AppInfo();
        currApp.setAppName("More");
        currApp.setIcon(getResources().getDrawable(R.drawable.sharemore));

        shareTargets.add(currApp);

        ShareAdapter adapter = new ShareAdapter(getApplicationContext(), shareTargets);
        shareGrid.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The delete item opens the confirmation dialog; the call still falls through to super,
        // which handles other items.
        if (id == R.id.delete) {
            deleteDialog();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Grid adapter over shareTargets. Cells are recycled with a holder kept in the view's tag. The
     * holder field is overwritten on each getView call, so it only refers to the view being bound.
     */
    public class ShareAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        ArrayList<AppInfo> appList;
        ShareViewHolder holder;

        public ShareAdapter(Context context, ArrayList<AppInfo> appList) {
            this.context = context;
            this.appList = appList;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public Object getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (vi == null) {
                vi = inflater.inflate(R.layout.item_layout, null);
                holder = new ShareViewHolder();
                holder.layout = vi.findViewById(R.id.image_layout);
                // The cell frame is a sixth of the display width and the icon a seventh: on a 1080
                // px screen, 180 px and 154 px.
                holder.layout.getLayoutParams().width = (displayWidth / 6);
                holder.layout.getLayoutParams().height = (displayWidth / 6);
                holder.iconView = vi.findViewById(R.id.shareicon);
                holder.appNameView = vi.findViewById(R.id.appnametv);
                vi.setTag(holder);
            } else {
                holder = (ShareViewHolder) vi.getTag();
            }
            // Set on every bind, not only on inflate, so recycled cells get the same icon size.
            holder.iconView.getLayoutParams().height = (displayWidth / 7);
            holder.iconView.getLayoutParams().width = (displayWidth / 7);

            holder.iconView.setImageDrawable(appList.get(position).getIcon());
            holder.appNameView.setText(appList.get(position).getAppName());
            holder.appNameView.setTypeface(typeface);
            // The text color is looked up by matching the label exactly against appNameList.
            // Labels that matched only by prefix, such as "WhatsApp Business", get the layout's
            // default color, #222222. "More" gets the last color, #a9a8a8.
            holder.appNameView.setTextColor(Color.parseColor("#222222"));
            for (int i = 0; i < appColors.size(); i++) {
                if (appList.get(position).getAppName()
                        .equalsIgnoreCase(appNameList.get(i))) {
                    holder.appNameView.setTextColor(Color.parseColor(appColors.get(i)));
                    break;
                }

            }
            // A new listener is set on each bind, so the captured position matches the cell just
            // bound.
            holder.iconView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        // FileProvider turns the path into a content URI that the receiving app
                        // can read; the authority must match the provider the app declares, or
                        // getUriForFile throws. Any exception ends in the empty catch, with no
                        // message shown.
                        Uri uri = FileProvider.getUriForFile(FinalScreenActivity.this, "com.midevex.lionphotoframes.provider", new File(imagePath));
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        // The text extra adds a store link built from this app's package name.
                        share.putExtra(Intent.EXTRA_TEXT, "Try this app :https://play.google.com/store/apps/details?id=" + getPackageName());

                        // The last entry ("More") opens the full chooser.
                        if (position != appList.size() - 1) {
                            share.setPackage(appList.get(position).getPackName());
                        }

                        // Wrapped in a chooser even when a package is set, so a package with
                        // several matching activities still lets the user pick one.
                        startActivity(Intent.createChooser(share, "share image using " + appList.get(position).getAppName()));
                    } catch (Exception e) {
                    }

                }
            });

            return vi;
        }

        class ShareViewHolder {
            ImageView iconView;
            TextView appNameView;
            RelativeLayout layout;
        }

    }

    /**
     * Created on the main thread, so it uses the main looper and the poller may touch views.
     */
    Handler handler = new Handler();
    /**
     * Counts empty polls; reset to 0 when it reaches 25.
     */
    public int retryCount = 0;
    Context context;

    /**
     * Reads AppCache.moreApps directly, with no copy, so any change to that list needs
     * notifyDataSetChanged, as onActivityResult does.
     */
    private class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            Log.e("view type....", "  " + viewType);
            // Only types 0 and 2 occur, since getItemViewType returns (position % 2) * 2, so the
            // null branch is not reached.
            switch (viewType) {
                case 0:
                    View view1 = View.inflate(getApplicationContext(), R.layout.layout_1, null);

                    return new SimpleAppViewHolder(view1);

                case 2:
                    View view2 = View.inflate(getApplicationContext(), R.layout.layout_2, null);

                    return new AppViewHolder(view2);

                default:
                    return null;

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Rows alternate layouts: even positions bind through SimpleAppViewHolder and
            // layout_1, odd ones through AppViewHolder and layout_2. Both fill the same name,
            // label and icon fields.
            AppItem currItem = AppCache.moreApps.get(position);

            switch (getItemViewType(position)) {
                case 0:
                    ((SimpleAppViewHolder) holder).appNameView.setText(currItem
                            .getAppName());
                    ((SimpleAppViewHolder) holder).appLabelView
                            .setText(currItem.getappLabel());

                    // Glide loads the icon from the item's URL and shows ic_stub until it arrives.
                    Glide.with(getApplicationContext())
                            .load(currItem.getImgUrl()).placeholder(R.drawable.ic_stub).into(((SimpleAppViewHolder) holder).iconView);

                    ((SimpleAppViewHolder) holder).installButton
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The click re-reads the item at the bound position when the
                                    // button is tapped. This relies on AppCache.moreApps still
                                    // holding that index at that time.
                                    startActivityForResult(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(AppCache.moreApps
                                                    .get(position).getAppUrl())), 1);
                                }
                            });

                    break;
                case 2:
                    ((AppViewHolder) holder).appNameView.setText(currItem
                            .getAppName());
                    ((AppViewHolder) holder).appLabelView
                            .setText(currItem.getappLabel());

                    Glide.with(getApplicationContext())
                            .load(currItem.getImgUrl()).placeholder(R.drawable.ic_stub).into(((AppViewHolder) holder).iconView);

                    ((AppViewHolder) holder).installButton
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Request code 1 makes a return from the opened page call
                                    // onActivityResult, which refreshes the list; the even-row
                                    // button works the same way.
                                    startActivityForResult(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(AppCache.moreApps
                                                    .get(position).getAppUrl())), 1);
                                }
                            });

                    break;
            }

        }

        @Override
        public int getItemCount() {

            return AppCache.moreApps.size();

        }

        @Override
        public int getItemViewType(int position) {

            // Positions 0, 1, 2 and 3 give 0, 2, 0 and 2.
            return (position % 2) * 2;

        }


        class SimpleAppViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout parentLayout;

            TextView appNameView, appLabelView;

            ImageView iconView;

            Button installButton;

            /**
             * Sizes come from screenWidth. On a 1080 px screen, the row is 1080 - 90 = 990 px wide
             * and 360 px tall, the icon is (int)(1080 / 3.5) = 308 px square, and the button is 98
             * px tall.
             */
            public SimpleAppViewHolder(View itemView) {
                super(itemView);
                parentLayout = itemView.findViewById(R.id.parent_layout);

                parentLayout.getLayoutParams().width = screenWidth - (screenWidth / 12);
                parentLayout.getLayoutParams().height = screenWidth / 3;

                appNameView = itemView.findViewById(R.id.app_name);
                appLabelView = itemView.findViewById(R.id.app_label);
                iconView = itemView.findViewById(R.id.app_icon);
                iconView.getLayoutParams().height = (int) (screenWidth / 3.5f);
                iconView.getLayoutParams().width = (int) (screenWidth / 3.5f);
                installButton = itemView.findViewById(R.id.install_button);
                installButton.getLayoutParams().height = screenWidth / 11;

            }

        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout parentLayout;

            TextView appNameView, appLabelView;

            ImageView iconView;

            Button installButton;

            public AppViewHolder(View itemView) {
                super(itemView);
                parentLayout = itemView.findViewById(R.id.parent_layout);
                // A row click only writes a log entry; the install button is what opens the app
                // page.
                parentLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e("TAG", "Click88888888");
                    }
                });

                // Same sizing as SimpleAppViewHolder, so both row types line up.
                parentLayout.getLayoutParams().width = screenWidth - (screenWidth / 12);
                parentLayout.getLayoutParams().height = screenWidth / 3;

                appNameView = itemView.findViewById(R.id.app_name);
                appLabelView = itemView.findViewById(R.id.app_label);
                iconView = itemView.findViewById(R.id.app_icon);
                iconView.getLayoutParams().height = (int) (screenWidth / 3.5f);
                iconView.getLayoutParams().width = (int) (screenWidth / 3.5f);
                installButton = itemView.findViewById(R.id.install_button);
                installButton.getLayoutParams().height = screenWidth / 11;

            }

        }

    }

    /**
     * Collects the names of installed packages whose FLAG_SYSTEM bit is clear, in the order
     * PackageManager returns them. It reads the context field, so onCreate must have run.
     */
    public ArrayList<String> getInstalledApps() {

        ArrayList<String> arrayList = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();

        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);

            if (!isSystemPackage(p)) {

                arrayList.add(p.packageName);

            }
        }

        return arrayList;

    }

    // Checks every second whether the more-apps list has arrived and shows it once it has.
    private final Runnable appPoller = new Runnable() {

        @Override
        public void run() {

            // A non-empty list while offline matches neither branch that reschedules, so polling
            // ends without attaching the adapter.
            if (AppCache.moreApps.size() > 0) {
                if (isOnline) {
                    appsAdapter = new AppAdapter();
                    appGrid.setAdapter(appsAdapter);
                    appGrid.setVisibility(View.VISIBLE);
                    moreAppsText.setText("More Apps [Ads]:-");
                    handler.removeCallbacks(appPoller);
                }
            } else {
                // With one post per second, the 25th empty check comes about 25 s after onCreate;
                // the grid is then hidden and polling stops.
                retryCount++;
                if (retryCount == 25) {
                    retryCount = 0;
                    appGrid.setVisibility(View.GONE);
                    handler.removeCallbacks(appPoller);
                    return;
                }

                handler.postDelayed(appPoller, 1000);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending poll so it cannot run and touch views after this screen is gone.
        handler.removeCallbacks(appPoller);
    }

    /**
     * Runs for every request and result code. It rebuilds the list of installed non-system
     * packages, then refills AppCache.moreApps with what MainActivity.loadUndowloadedApp returns
     * for the copy.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        AppCache.installedPackages.clear();
        AppCache.installedPackages = getInstalledApps();
        MainActivity.fetchedApps.clear();
        // The current promo items are copied into fetchedApps before AppCache.moreApps is cleared,
        // because the filter reads from that copy.
        MainActivity.fetchedApps.addAll(AppCache.moreApps);
        AppCache.moreApps.clear();
        AppCache.moreApps.addAll(MainActivity
                .loadUndowloadedApp(MainActivity.fetchedApps));
        // appsAdapter stays null until the poller attaches it, so before that there is nothing to
        // redraw.
        if (appsAdapter != null) {
            appsAdapter.notifyDataSetChanged();
        }
    }

}
