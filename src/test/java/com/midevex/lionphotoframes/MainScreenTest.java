/*
 * Checks the main screen under Robolectric: feed parsing, the storage-permission gate on the tabs,
 * frame taps, the More Apps tab, the exit dialog, the menu actions and the privacy page. The app
 * keeps its lists, locked flags, selection and bitmap in static fields of AppCache, GlobalState
 * and MainActivity. setUp therefore resets each of these, together with Glide, before every test
 * and grants storage by default. Helpers build the activity and drain the main looper, take the
 * network away, find a tab's fragment by type, tap a grid cell with real touch events and build
 * stub app items.
 */
package com.midevex.lionphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.GlideReset;
import com.midevex.lionphotoframes.util.AppCache;
import com.midevex.lionphotoframes.util.AppItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The Robolectric application, taken fresh in setUp. It is used for permission, package and
     * connectivity shadows and for shared preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        // Resets Glide's shared state so image loading set up in one test does not carry into the
        // next.
        GlideReset.reset();
        app = RuntimeEnvironment.getApplication();
        // Granted by default so main() reaches the tabs. Tests of the permission path deny it
        // again before building the activity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These statics outlive each activity. Without resetting them, a test would see apps,
        // locked flags, a selected frame or a bitmap left over from an earlier test.
        AppCache.extraApps = new ArrayList<AppItem>();
        AppCache.moreApps.clear();
        AppCache.lockedFlags.clear();
        AppCache.selectedIndex = 0;
        GlobalState.sourceBitmap = null;
        MainActivity.displayedApps = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null active network makes the connectivity manager report no connection, which drives the
     * offline branches below.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * setupActivity runs create, start and resume. idle then runs anything those steps posted to
     * the main looper.
     */
    private static MainActivity main() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    /**
     * Returns the first attached fragment of the given type, or null when none is attached.
     */
    private static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * Sends a down and an up at the cell's centre so the grid's own touch handling sees a tap.
     * findViewByPosition returns null for a cell that is not laid out, and the next line would
     * then throw.
     */
    private static void tap(RecyclerView grid, int position) {
        View cell = grid.getLayoutManager().findViewByPosition(position);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static AppItem item(String name) {
        AppItem item = new AppItem();
        item.setAppName(name);
        item.setAppUrl("market://details?id=com.example." + name);
        item.setImgUrl("");
        return item;
    }

    /**
     * Formats each app as name or name/label, e.g. "Collage Maker/New", so a whole list can be
     * compared as one string.
     */
    private static ArrayList<String> names(ArrayList<AppItem> apps) {
        ArrayList<String> names = new ArrayList<String>();
        for (AppItem a : apps) names.add(a.getAppName() + (a.getappLabel() == null ? "" : "/" + a.getappLabel()));
        return names;
    }

    @Test
    public void feedsParsedInTurnLeaveInstalledAppsOut() throws Exception {
        // Marks the second feed entry's package as installed. The expected exit-dialog list then
        // holds One, Three, Four and Five, with Two left out.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.photoframes.two";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        HttpServer server = TestSupport.serveFeeds();
        try {
            main();
            // The result of waitFor is asserted so a timeout fails here. The server is stopped
            // before the checks, which read only the static lists already filled.
            assertTrue(TestSupport.waitFor(() -> AppCache.extraApps.size() == 3));
        } finally {
            server.stop(0);
        }
        assertEquals("[Photo Frames One, Photo Frames Three, Photo Frames Four, Photo Frames Five]",
                names(MainActivity.displayedApps).toString());
        assertEquals("[Collage Maker/New, Sticker Studio/Updated, Card Designer/Free]", names(AppCache.moreApps).toString());
        assertEquals("[Photo Editor, Wallpaper Set, Frame Album]", names(AppCache.extraApps).toString());
    }

    @Test
    public void permissionGrantedWhenAskedShowsBothTabs() {
        // Denied first so the activity has to ask. The requested permission array is then replayed
        // back with a grant.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = main();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // No tabs exist before the grant; the grant alone brings in both tabs.
        assertEquals(0, tabs.getTabCount());
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, tabs.getTabCount());
    }

    @Test
    public void permissionDeniedShowsSettingsDialogAndGrantThereShowsTabsOnce() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        // A denial keeps the tabs empty and shows an alert. Its positive button opens the app's
        // details page in system settings.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(0, tabs.getTabCount());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The lifecycle cycle after granting in settings must bring in both tabs on return. The
        // second cycle, after tab 1 is selected, checks that the selection is kept, so the tabs
        // are built once rather than again on each resume.
        controller.pause().stop().restart().start().resume();
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void freeFrameAndPickedPhotoOpenEditor() {
        MainActivity activity = main();
        // Tapping the free frame at position 1 opens a choice dialog. Item 0 must start
        // ACTION_PICK, as asserted below.
        tap(tab(activity, GlobalState.class).frameGrid, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://gallery.test/images/7");
        // Any query on this URI returns a cursor whose first row yields the path of a PNG in the
        // source tree, so the activity can decode a real file. close does nothing.
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return "src/main/res/drawable/frame1.png";
            }

            @Override
            public void close() {
            }
        });
        // Delivering RESULT_OK with the URI must start the editor, store the tapped position as
        // selectedIndex 1 and leave a decoded bitmap 40 pixels wide in GlobalState.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(EditingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AppCache.selectedIndex);
        assertEquals(40, GlobalState.sourceBitmap.getWidth());
    }

    @Test
    public void lockedFrameIsMarkedAndOpensNothing() {
        // Stores frame8_locked as false before start. The test then expects 20 flags, with index 7
        // unlocked while indexes 3 and 11 stay locked.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("frame8_locked", false).commit();
        MainActivity activity = main();
        assertEquals(20, AppCache.lockedFlags.size());
        assertTrue(AppCache.lockedFlags.get(3));
        assertFalse(AppCache.lockedFlags.get(7));
        assertTrue(AppCache.lockedFlags.get(11));
        RecyclerView grid = tab(activity, GlobalState.class).frameGrid;
        // A locked cell shows its whitespace_rel overlay and an unlocked cell hides it.
        assertEquals(View.VISIBLE, grid.getLayoutManager().findViewByPosition(3).findViewById(R.id.whitespace_rel).getVisibility());
        assertEquals(View.GONE, grid.getLayoutManager().findViewByPosition(2).findViewById(R.id.whitespace_rel).getVisibility());
        // Tapping a locked cell must open neither a dialog nor an activity.
        tap(grid, 3);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreAppsTabListsLateFeedAppsAndOpensTheirUrl() {
        MainActivity activity = main();
        // The item is added after the activity is built, so selecting tab 1 afterwards must show
        // apps that arrived after start.
        AppCache.extraApps.add(item("late"));
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        ListView list = (ListView) tab(activity, MoreAppsFragment.class).getView();
        View row = list.getChildAt(0);
        assertEquals("late", ((TextView) row.findViewById(R.id.more_app_name)).getText().toString());
        // A row click must open the item's URL with ACTION_VIEW.
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.late", open.getDataString());
    }

    @Test
    public void backOnlineShowsExitDialogWithFourApps() {
        MainActivity activity = main();
        // displayedApps is reset to null in setUp, so it is non-null here only because the
        // activity set it. Four stub apps fill the exit dialog's four slots in order, a to d.
        for (String name : new String[]{"a", "b", "c", "d"}) MainActivity.displayedApps.add(item(name));
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] texts = {R.id.firstText, R.id.secondText, R.id.thirdText, R.id.fourthText};
        for (int i = 0; i < 4; i++) {
            assertEquals("abcd".substring(i, i + 1), ((TextView) dialog.findViewById(texts[i])).getText().toString());
        }
        // The fourth image opens app d's URL, and the exit image finishes the activity.
        dialog.findViewById(R.id.fourthImage).performClick();
        assertEquals("market://details?id=com.example.d", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.exitImage).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOfflineFinishes() {
        // With no network, back finishes the activity at once and shows no dialog.
        offline();
        MainActivity activity = main();
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs the toolbar action with the given id and returns the intent it started, or null when
     * nothing was started.
     */
    private static Intent menu(MainActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuOfflineShowsNoInternetDialog() {
        offline();
        // Offline, the More item starts nothing and shows an alert with the no-internet message
        // instead.
        assertNull(menu(main(), R.id.more));
        assertEquals("Sorry No Internet Connection please try again later",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void menuItemsOpenTheirPages() {
        MainActivity activity = main();
        // Each item's target in turn: a store search page, the app's own store page, the albums
        // activity and the privacy activity.
        assertEquals("market://search?q=pub:Sample+Studio", menu(activity, R.id.more).getDataString());
        assertEquals("market://details?id=" + app.getPackageName(), menu(activity, R.id.action_like).getDataString());
        assertEquals(Albums.class.getName(), menu(activity, R.id.action_albums).getComponent().getClassName());
        assertEquals(PrivacyActivity.class.getName(), menu(activity, R.id.action_privacy).getComponent().getClassName());
    }

    @Test
    public void privacyPageLoadsPolicyWhenConnected() {
        // The network is connected by default, so the privacy page loads its policy URL into the
        // WebView.
        PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
        assertEquals("http://policy.example/privacy.html",
                shadowOf((WebView) activity.findViewById(R.id.webvw_show)).getLastLoadedUrl());
    }

    @Test
    public void privacyPageShowsToastWhenOffline() {
        offline();
        // Offline, nothing is loaded and a toast asks the user to check the connection.
        PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webvw_show)).getLastLoadedUrl());
        assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
