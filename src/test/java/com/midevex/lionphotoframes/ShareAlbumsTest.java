/*
 * Checks the share screen and the albums grid against real JPEG files written to an album folder
 * on Robolectric's external storage. setUp clears the static state these screens share:
 * FileProvider's path cache, AppCache's promoted and installed lists, and the Albums statics. The
 * tests cover showing the picture and sending it to a matched app or to a generic chooser. They
 * also cover deleting it after confirmation, the promoted-app list that appears after start, and
 * the newest-first order and tap handling of the albums grid.
 */
package com.midevex.lionphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.GlideReset;
import com.midevex.lionphotoframes.util.AppCache;
import com.midevex.lionphotoframes.util.AppItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShareAlbumsTest {
    /**
     * The album folder under external storage. Each test writes its own uniquely named pictures
     * into it.
     */
    private File album;

    @Before
    public void setUp() {
        GlideReset.reset();
        // FileProvider keeps its path configuration per authority in a static map. Clearing it
        // makes each test resolve paths against the current test's storage directory.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        AppCache.moreApps.clear();
        AppCache.installedPackages = new ArrayList<>();
        Albums.photoPaths = new ArrayList<>();
        Albums.photoAdapter = null;
        album = new File(Environment.getExternalStorageDirectory(), "Photo Frames");
        album.mkdirs();
    }

    /**
     * Writes a 40 by 30 JPEG and sets its modified time, which the newest-first test relies on for
     * ordering.
     */
    private File picture(String name, long modified) throws Exception {
        File file = new File(album, name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        file.setLastModified(modified);
        return file;
    }

    /**
     * The share screen takes the picture's absolute path in the final_image_path extra and is set
     * up through resume.
     */
    private FinalScreenActivity share(File file) {
        Intent intent = new Intent().putExtra("final_image_path", file.getAbsolutePath());
        return Robolectric.buildActivity(FinalScreenActivity.class, intent).setup().get();
    }

    private static AppItem app(String name) {
        AppItem item = new AppItem();
        item.setAppName(name);
        item.setappLabel("New");
        item.setAppUrl("market://details?id=com." + name);
        return item;
    }

    @Test
    public void shareScreenShowsPictureAndSendsItToMatchedAppOrMore() throws Exception {
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(whatsApp).nonLocalizedLabel = "WhatsApp";
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(whatsApp, filter);
        FinalScreenActivity activity = share(picture("Image-1.jpg", 1000));

        ImageView saved = activity.findViewById(R.id.saved_image);
        // With width 40, integer division gives 40 / 3 = 13, the width expected after decoding at
        // a third of the size.
        assertEquals("decoded at a third of its size", 40 / 3, ((BitmapDrawable) saved.getDrawable()).getBitmap().getWidth());
        GridView grid = activity.findViewById(R.id.share_grid);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("More", ((FinalScreenActivity.AppInfo) grid.getAdapter().getItem(1)).getAppName());

        // The matched entry starts a chooser wrapping an ACTION_SEND pinned to that app's package.
        // The picture is passed as a FileProvider content URI under external_files, with the space
        // in the folder name escaped as %20.
        grid.getChildAt(0).findViewById(R.id.shareicon).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.midevex.lionphotoframes.provider/external_files/Photo%20Frames/Image-1.jpg",
                uri.toString());

        // The More entry sends the same URI with no package set, leaving the choice of app open.
        grid.getChildAt(1).findViewById(R.id.shareicon).performClick();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(send.getPackage());
    }

    @Test
    public void confirmedDeleteRemovesFileAndAlbumEntryAndFinishes() throws Exception {
        File file = picture("Image-2.jpg", 1000);
        // The albums screen is opened first so its grid can be checked after the delete. At this
        // point it lists the single picture.
        RecyclerView albumGrid = Robolectric.setupActivity(Albums.class).findViewById(R.id.album_grid);
        assertEquals(1, albumGrid.getAdapter().getItemCount());
        FinalScreenActivity activity = share(file);

        shadowOf(activity).clickMenuItem(R.id.delete);
        // Confirming with btn_exit deletes the file, removes its entry from the albums grid once
        // the looper runs, and finishes the share screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertFalse(file.exists());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, albumGrid.getChildCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declinedDeleteKeepsFile() throws Exception {
        File file = picture("Image-3.jpg", 1000);
        FinalScreenActivity activity = share(file);

        shadowOf(activity).clickMenuItem(R.id.delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel dismisses the dialog and keeps both the file and the screen.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(file.exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void promotedListAppearsOnceFedAndInstallOpensUrl() throws Exception {
        FinalScreenActivity activity = share(picture("Image-4.jpg", 1000));
        RecyclerView apps = activity.findViewById(R.id.appgrid);
        // With no promoted apps yet, the list has no adapter. After two apps are added, one second
        // of looper time lets the screen pick them up and show them.
        assertNull(apps.getAdapter());

        AppCache.moreApps.add(app("alpha"));
        AppCache.moreApps.add(app("beta"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, apps.getVisibility());
        // Install opens the item's store URL with ACTION_VIEW.
        apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.install_button).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=com.alpha"), view.getData());
    }

    @Test
    public void activityResultDropsAppInstalledMeanwhile() throws Exception {
        AppCache.moreApps.add(app("alpha"));
        AppCache.moreApps.add(app("beta"));
        FinalScreenActivity activity = share(picture("Image-5.jpg", 1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView apps = activity.findViewById(R.id.appgrid);
        apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.install_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue("no result comes back for a request code below 0", started.requestCode >= 0);
        Intent store = started.intent;
        assertEquals(Uri.parse("market://details?id=com.alpha"), store.getData());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.alpha";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.alpha";
        // alpha is installed while the store is open. Returning from it, even with
        // RESULT_CANCELED, must drop alpha from the shared list and from the adapter, leaving only
        // beta.
        shadowOf(activity.getPackageManager()).installPackage(info);
        shadowOf(activity).receiveResult(store, Activity.RESULT_CANCELED, null);
        assertEquals(1, AppCache.moreApps.size());
        assertEquals("beta", AppCache.moreApps.get(0).getAppName());
        assertEquals(1, apps.getAdapter().getItemCount());
    }

    @Test
    public void pollerStopsWhenRetriesRunOut() throws Exception {
        FinalScreenActivity activity = share(picture("Image-8.jpg", 1000));
        // With nothing fed, 25 seconds of looper time ends with the list hidden. Ten more seconds
        // leave retryCount at 0, so the retries are spent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(View.GONE, activity.findViewById(R.id.appgrid).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, activity.retryCount);

        Intent intent = new Intent().putExtra("final_image_path", picture("Image-9.jpg", 1000).getAbsolutePath());
        // A second screen is closed straight after setup. Its retryCount is checked after five
        // more seconds of looper time.
        ActivityController<FinalScreenActivity> closed = Robolectric.buildActivity(FinalScreenActivity.class, intent).setup();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("the poller outlives the closed screen", 0, closed.get().retryCount);
    }

    @Test
    public void albumsListsPicturesNewestFirstAndTapOpensShareScreen() throws Exception {
        // Modified times of 1,000,000 and 2,000,000 ms make Image-7 the newer picture, so the
        // adapter's paths must list it first.
        File older = picture("Image-6.jpg", 1000000);
        File newer = picture("Image-7.jpg", 2000000);
        Albums albums = Robolectric.setupActivity(Albums.class);
        RecyclerView grid = albums.findViewById(R.id.album_grid);
        assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()),
                ((PhotoAdapter) grid.getAdapter()).photoPaths);

        View first = grid.getChildAt(0);
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, a short tap that must open the share screen
        // with the newest picture's path.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent opened = shadowOf(albums).getNextStartedActivity();
        assertEquals(FinalScreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), opened.getStringExtra("final_image_path"));
    }
}
