/*
 * Robolectric tests that drive EditingActivity through its buttons, lists and dialogs. They check
 * the photo, frames, effects, text clips, colours, saving, the rating prompt and the exit dialog.
 * setUp resets the static state the screens share, so one test's frame locks, selection, ad or
 * photo does not reach the next. The helpers touch, tap and settle feed synthetic events and run
 * posted work. FakeMedia answers the media store's authority, so picking and saving read and write
 * temporary files.
 */
package com.midevex.lionphotoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.GlideReset;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.midevex.lionphotoframes.util.AppCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Row-major ARGB pixels of the 2 by 2 photo that setUp hands to the editor; the effect test
     * checks that a filtered result differs from them.
     */
    private static final int[] SOURCE = {0xFF102030, 0xFF405060, 0xFF708090, 0xFFA0B0C0};
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The media store: the gallery's query gets the DATA column of one file; rows inserted go to that file. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; fakeMedia sets it
         * before registering.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            // Every query, whatever its arguments, gets one row holding the path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens that same file in the requested mode, so image bytes written through an
            // inserted row land in it.
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int delete(Uri uri, String sel, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String sel, String[] args) {
            return 0;
        }
    }

    /** Robolectric's media store refuses DATA, which an app of target 28 may set: serve the fake. */
    private static void fakeMedia(String path) {
        FakeMedia.path = path;
        // Registered under MediaStore.AUTHORITY, so the activity's media store calls reach
        // FakeMedia.
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
    }

    /** Robolectric 4.18 leaves SDK 35's file decoder unshadowed, which MediaStore.insertImage needs. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated,
                ImageDecoder.Source src) {
            // Wraps the descriptor in a stream and hands it to the shadow's stream-based creator.
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), null, src);
        }
    }

    @Before
    public void setUp() {
        // Done before any activity of this test is built.
        GlideReset.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Granted so code that checks the storage permission finds it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fillLocks();
        // Frame 0 is selected, which the offline test expects to still show as frame1.
        AppCache.selectedIndex = 0;
        SplashScreen.splashAd = null;
        GlobalState.captureFile = null;
        Bitmap photo = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Stride 2 writes SOURCE row by row, so 0xFF102030 and 0xFF405060 form the top row.
        photo.setPixels(SOURCE, 0, 2, 0, 0, 2, 2);
        GlobalState.sourceBitmap = photo;
    }

    /** Fills the lock flags from the preferences, as the Frames tab does. */
    private static void fillLocks() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> ids = Arrays.asList(AppCache.unlockIds);
        AppCache.lockedFlags.clear();
        for (int i = 0; i < 20; i++) {
            // indexOf maps a frame to its key. Frame 3 is entry 0, "frame4_locked"; frame 4 gives
            // -1 and is unlocked without reading preferences.
            int key = ids.indexOf(i);
            AppCache.lockedFlags.add(key >= 0 && app.getSharedPreferences(app.getPackageName(),
                    Context.MODE_PRIVATE).getBoolean(AppCache.unlockKeys[key], true));
        }
    }

    private static EditingActivity editor() {
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(EditingActivity.class).setup().get();
    }

    /** Runs posted work and lets a frame pass, so changed views are laid out. */
    private static void settle() {
        // Advances the main looper's clock by 100 ms, running any work that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0, and the point is in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps the list item at the given adapter position. */
    private static void tap(RecyclerView list, int position) {
        settle();
        // findViewByPosition returns null for an item not laid out, hence the settle() before it.
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // A down and an up at one point form a single tap for ItemTouchListener's detector.
        touch(list, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    private static int frameShown(EditingActivity editor) {
        // Compares frames by the drawable resource the thumbnail was created from.
        return shadowOf(editor.frameThumb.getDrawable()).getCreatedFromResId();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int[] pixels(Bitmap shown) {
        int[] out = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(out, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        return out;
    }

    private static List<ClipArt> clips(EditingActivity editor) {
        List<ClipArt> out = new ArrayList<ClipArt>();
        for (int i = 0; i < editor.canvasLayout.getChildCount(); i++) {
            if (editor.canvasLayout.getChildAt(i) instanceof ClipArt) {
                out.add((ClipArt) editor.canvasLayout.getChildAt(i));
            }
        }
        return out;
    }

    @Test
    public void galleryPhotoIsShownAndDragged() throws Exception {
        File picture = tmp.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        fakeMedia(picture.getPath());
        EditingActivity editor = editor();
        editor.galleryButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.OpenGallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The data URI only has to be a content URI; FakeMedia answers with the picked file's
        // path.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // 30 px decoded at a third of its size gives 10 px.
        assertEquals(10, shown(editor.photoView).getWidth());

        settle();
        // Down at (150, 100), then a move to (180, 150). The asserts need the photo's matrix to
        // start untranslated, so the whole (30, 50) shift comes from the drag.
        touch(editor.canvasLayout, MotionEvent.ACTION_DOWN, 150, 100);
        touch(editor.canvasLayout, MotionEvent.ACTION_MOVE, 180, 150);
        float[] values = new float[9];
        editor.photoView.getImageMatrix().getValues(values);
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(50f, values[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void freeFrameAppliesLockedOneWaitsForReward() {
        EditingActivity editor = editor();
        editor.framesButton.performClick();
        // Frame index 1 is not in unlockIds, so it applies at once as frame2.
        tap(editor.frameList, 1);
        assertEquals(R.drawable.frame2, frameShown(editor));
        assertEquals(View.GONE, editor.frameList.getVisibility());

        editor.framesButton.performClick();
        settle();
        // Index 3 is the first entry of unlockIds, and whitespace_rel is the cell's lock mark.
        View lock = editor.frameList.getLayoutManager().findViewByPosition(3).findViewById(R.id.whitespace_rel);
        assertEquals(View.VISIBLE, lock.getVisibility());
        tap(editor.frameList, 3);
        // Online, a locked tap makes the loading dialog the latest one, yet it is not showing, and
        // frame2 stays applied.
        Dialog loading = ReflectionHelpers.getField(editor, "loadingDialog");
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertFalse(loading.isShowing());
        assertEquals(R.drawable.frame2, frameShown(editor));

        // Reaches the rewarded ad's listener by reflection and fires onRewarded, so no ad has to
        // play.
        RewardedVideoAdListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(editor, "rewardedAd"), "listener");
        listener.onRewarded(null);
        tap(editor.frameList, 3);
        assertEquals(R.drawable.frame4, frameShown(editor));

        // Rebuilding the flags from preferences and opening a second editor shows that the unlock
        // was stored, not just kept in memory.
        fillLocks();
        AppCache.selectedIndex = 0;
        EditingActivity next = editor();
        next.framesButton.performClick();
        tap(next.frameList, 3);
        assertEquals(R.drawable.frame4, frameShown(next));
    }

    @Test
    public void lockedFrameOfflineShowsNoInternet() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes ConnectionDetector report offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        EditingActivity editor = editor();
        editor.framesButton.performClick();
        tap(editor.frameList, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry No Internet Connection please try again later.", shadowOf(dialog).getMessage());
        assertEquals(R.drawable.frame1, frameShown(editor));
    }

    @Test
    public void effectFiltersTheOriginalPhoto() throws Exception {
        final EditingActivity editor = editor();
        editor.effectsButton.performClick();
        // The loop below taps position 3, so it waits until more than three thumbnails are bound.
        assertTrue(TestSupport.waitFor(() -> {
            settle();
            return editor.effectList.getChildCount() > 3;
        }));
        // The order is 3, then 1. Each expected bitmap filters the original photo, so an effect
        // stacked on the previous one would fail the second pass.
        for (int position : new int[]{3, 1}) {
            Bitmap expected = editor.filterThumbs.get(position).filter.processFilter(
                    GlobalState.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true));
            editor.effectList.findViewHolderForAdapterPosition(position).itemView.performClick();
            settle();
            assertArrayEquals(pixels(expected), pixels(shown(editor.photoView)));
            // Rules out a filter that passes the photo through unchanged.
            assertFalse(Arrays.equals(SOURCE, pixels(shown(editor.photoView))));
        }
    }

    @Test
    public void textConfirmAddsOneMovableClip() {
        EditingActivity editor = editor();
        editor.textButton.performClick();
        // Empty input yields the default text, so the width matches "Sample Text" rendered in
        // black.
        editor.textInput.setText("");
        editor.confirmButton.performClick();
        List<ClipArt> clips = clips(editor);
        assertEquals(1, clips.size());
        ClipArt clip = clips.get(0);
        assertSame(EditingActivity.textBitmap, shown(clip));
        assertEquals(editor.textAsBitmap("Sample Text", Color.BLACK, null).getWidth(),
                EditingActivity.textBitmap.getWidth());

        // The clip sits at (0, 0) and raw equals local here. Down at (10, 10) gives an offset of
        // -10, so a move to (40, 30) puts it at (30, 20).
        touch(clip, MotionEvent.ACTION_DOWN, 10, 10);
        touch(clip, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(30f, clip.getX(), 0.01f);
        assertEquals(20f, clip.getY(), 0.01f);
        // Touch-down selected the clip and gave it the border drawable.
        assertSame(clip, ClipArt.activeClip);
        assertTrue(clip.getBackground() != null);
        ClipArt.disableAll();
        assertNull(clip.getBackground());

        editor.textButton.performClick();
        editor.textInput.setText("Hi");
        editor.confirmButton.performClick();
        // A second confirm replaces the clip instead of adding one: there is still one clip, but
        // it is a new view.
        assertEquals(1, clips(editor).size());
        assertNotSame(clip, clips(editor).get(0));
    }

    @Test
    public void presetAndPickedColoursReachThePreview() {
        EditingActivity editor = editor();
        editor.textButton.performClick();
        // Preset entry 2 is #4f70b0.
        tap(editor.colorList, 2);
        assertEquals(Color.parseColor("#4f70b0"), editor.previewText.getCurrentTextColor());

        // Entry 0 opens the picker from the current colour. Red goes to 200, blue to 30, and green
        // keeps 0x70.
        tap(editor.colorList, 0);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) picker.findViewById(R.id.picker_red)).setProgress(200);
        ((SeekBar) picker.findViewById(R.id.picker_blue)).setProgress(30);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets posted work run before the preview's colour is read.
        settle();
        assertEquals(Color.rgb(200, 0x70, 30), editor.previewText.getCurrentTextColor());
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void saveWritesJpegAndOpensShareScreen() throws Exception {
        // Saved image bytes go through FakeMedia into this temporary file.
        fakeMedia(tmp.newFile("media.jpg").getPath());
        EditingActivity editor = editor();
        editor.saveButton.performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalScreenActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("final_image_path"));
        assertEquals(editor.albumDir.getAbsolutePath(), saved.getParent());
        try (FileInputStream in = new FileInputStream(saved)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        int rows = 0;
        // Every media row must carry the saved file's path in DATA, and there must be exactly one.
        for (ShadowContentResolver.InsertStatement row : shadowOf(editor.getContentResolver()).getInsertStatements()) {
            assertEquals(saved.getPath(), row.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
            rows++;
        }
        assertEquals("one media row per saved picture", 1, rows);
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void thirdOnlineSaveAsksForRatingUntilNeverShow() throws Exception {
        fakeMedia(tmp.newFile("media.jpg").getPath());
        EditingActivity editor = editor();
        editor.saveButton.performClick();
        editor.saveButton.performClick();
        editor.saveButton.performClick();
        // The third save shows the rating prompt in place of the share screen, so there are two
        // starts, not three.
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertEquals(2, startedCount(editor));
        // Never show sends that third save on to the share screen.
        rating.findViewById(R.id.tvNeverShow).performClick();
        assertEquals("never show goes on to the share screen", 1, startedCount(editor));

        for (int i = 0; i < 3; i++) {
            editor.saveButton.performClick();
        }
        // Three more saves start three share screens and raise no new dialog.
        assertSame(rating, ShadowDialog.getLatestDialog());
        assertEquals(3, startedCount(editor));
    }

    private static int startedCount(Activity activity) {
        int count = 0;
        // getNextStartedActivity removes each intent it returns, so each call counts only the
        // starts since the last one.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            count++;
        }
        return count;
    }

    @Test
    public void backAsksThenExitFinishes() {
        EditingActivity editor = editor();
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // Exit on the confirmation dialog finishes the editor.
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(editor.isFinishing());
    }
}
