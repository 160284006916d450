/*
 * Runs the photo-frame editor. The user's photo sits under a frame overlay on canvasLayout, and
 * the bottom buttons open a camera or gallery picker, a frame list, a filter list, a text dialog,
 * or the save action. The photo arrives from GlobalState.sourceBitmap or from onActivityResult.
 * Filters draw on a copy of currentBitmap, and confirmed text becomes a ClipArt view added to the
 * canvas. Saving writes canvasLayout's drawing cache to a timestamped JPEG in albumDir and may
 * show an interstitial or rating dialog before startIntent opens FinalScreenActivity. Locked
 * frames unlock through a rewarded video. The static appContext and screen-size fields are set in
 * onCreate, so the dialog helpers need onCreate to have run first.
 */
package com.midevex.lionphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.midevex.lionphotoframes.colorPicker.ColorListAdapter;
import com.midevex.lionphotoframes.colorPicker.ColorPickerDialog;
import com.midevex.lionphotoframes.util.AppCache;
import com.midevex.lionphotoframes.util.ConnectionDetector;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives filter picks through onFilterSelected. onCreate hands this activity to
 * FilterThumbnailAdapter as its selection listener, so the adapter calls back here.
 */
public class EditingActivity extends Activity implements FilterThumbnailAdapter.FilterSelectionListener {
    public static boolean adClosedFlag;
    static Dialog textDialog;
    /**
     * Holds the image most recently rendered by textAsBitmap when the text dialog is confirmed.
     * Each confirm replaces it.
     */
    public static Bitmap textBitmap;

    static {
        // Runs once when the class initializes, before onCreate, so the native image-processing
        // library is loaded before any filter from the photo filter library is processed in
        // prepareThumbnail or onFilterSelected.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Filled from DisplayMetrics in onCreate. Every dialog and list sizes itself by dividing these
     * values, so they read zero until the first onCreate has run.
     */
    static int screenWidth, screenHeight;
    /**
     * Set to this in onCreate and read by the static No_Internet_Dialouge and by several dialogs
     * and adapters. onDestroy clears it only while it still points at the instance being
     * destroyed.
     */
    public static Context appContext;
    ImageView photoView;
    ImageView frameThumb;
    ImageView overlayView;
    EditText textInput;
    Spinner fontSpinner, styleSpinner;
    TextView previewText;
    ImageView confirmButton, cancelButton;
    int shadowRadius;
    String albumPath;
    Bitmap currentBitmap; // Bitmap picked or captured by the user
    Bitmap originalBitmap; // Original Bitmap Chosen by user
    File albumDir;
    boolean isOnline;
    ConnectionDetector connectionDetector;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ArrayList<SampleData> frameData;
    ConnectionDetector networkChecker;
    Typeface currentFont;
    Typeface beyondWonderlandFont;
    Typeface brushScriptFont;
    Typeface fancyPantsFont;
    Typeface fiddumsFont;
    Typeface fortunaFont;
    Typeface fundraiserFont;
    Typeface hoboFont;
    Typeface hotPizzaFont;
    Typeface microssFont;
    Typeface nuevaBoldFont;
    Typeface nuevaBoldCondFont;
    Typeface nuevaBoldCondItalicFont;
    Typeface nuevaCondFont;
    Typeface nuevaCondItalicFont;
    Typeface nuevaItalicFont;
    Typeface roadRageFont;
    Typeface scratchXFont;
    Typeface segoeFont;
    Typeface segoeBoldFont;
    String[] fontNames;
    ArrayList<String> styleNames;
    boolean hasInternet;
    /**
     * Frame positions copied from AppCache.unlockIds. The order of this list matters: the n-th
     * entry's lock flag is stored under AppCache.unlockKeys[n], both in onCreate and in
     * onRewarded.
     */
    ArrayList<Integer> unlockedFrames;
    FilterThumbnailAdapter filterAdapter;
    List<ThumbnailItem> filterThumbs;
    int sdkVersion;
    Boolean honeycombOrLater;
    Bitmap filteredBitmap;
    /**
     * Counts online saves that reached the ad chain in save without a loaded ad. On the third such
     * save it resets to 0, and the rating dialog may show.
     */
    int adShowCount;
    boolean adClosed = false;
    LinearLayout openGalleryLayout;
    LinearLayout openCameraLayout;
    LinearLayout textLinear;
    RelativeLayout textRelative;
    RelativeLayout colorLayout;
    String savedPath;
    boolean rated = false;
    FileHelper fileHelper;
    ClipArt clipArt;
    String textValue;
    /**
     * Position 0 is never parsed: a click there opens showColorPicker instead. Positions 1 to 10
     * are parsed with Color.parseColor when clicked in the text dialog's color row.
     */
    String[] colorHexes = {"", "#293375", "#4f70b0", "#489ebf", "#87ccde", "#a4cde3"
            , "#ef5a24", "#f5911e", "#000000", "#333333", "#65b200"};
    /**
     * Color used for the preview and passed to textAsBitmap. It is set by the color row or by the
     * picker, and it starts as black.
     */
    int textColor = Color.BLACK;
    Dialog exitDialog, ratingDialog;
    TextView exitTitle;
    Button exitCancelButton, exitButton;
    InterstitialAd interstitialAd; // interstitial ad
    public static LinearLayout horizontalLayout;
    RecyclerView colorList;
    ColorListAdapter colorAdapter;
    SharedPreferences settingsPrefs;
    ImageView galleryButton, framesButton, effectsButton, textButton, saveButton;
    int shadowDx = 1;
    int shadowDy = 1;
    /**
     * Twenty frame drawables. An index here is the same as a card position in frameList, an index
     * into frameData, and the value stored in AppCache.selectedIndex.
     */
    int[] frameResIds = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame4, R.drawable.frame5, R.drawable.frame6, R.drawable.frame7,
            R.drawable.frame8, R.drawable.frame9, R.drawable.frame10, R.drawable.frame11,
            R.drawable.frame12, R.drawable.frame13, R.drawable.frame14, R.drawable.frame15,
            R.drawable.frame16, R.drawable.frame17, R.drawable.frame18, R.drawable.frame19, R.drawable.frame20
    };
    /* Related to Save Image */
    File outputFile;
    /**
     * Set by captureImage just before launchCamera reads it. It points at the same file as
     * GlobalState.captureFile.
     */
    Uri captureUri;
    RecyclerView frameList;
    RecyclerView effectList;
    RelativeLayout canvasLayout;
    TextView userImageText;
    RelativeLayout bottomLayout;
    /* For Card Scroll List */
    CardAdapter frameAdapter;
    /**
     * Copied from AppCache.selectedIndex in onCreate and used to pick the first frame shown. It
     * must lie in 0..19 to index frameResIds.
     */
    int selectedFrame;
    int selectedColor = Color.BLACK;
    /**
     * The two request codes differ, so onActivityResult can tell a camera result from a gallery
     * result.
     */
    int cameraRequestCode = 12;
    int galleryRequestCode = 35;
    int defaultRadius = 90;
    /**
     * Advanced once per unlockable frame in the onCreate loop. It ends equal to the number of
     * unlockable positions that occur in 0..19.
     */
    int unlockIndex = 0;
    int clickPosition = 0;
    private RewardedVideoAd rewardedAd;
    private ProgressDialog loadingDialog;

    /**
     * Static so it can be called without an instance, but it builds the dialog from appContext, so
     * it needs an activity created and not yet destroyed. Both buttons only dismiss the dialog. On
     * Lollipop and later it uses the Material alert theme.
     */
    public static void No_Internet_Dialouge() {
        AlertDialog.Builder dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(appContext, android.R.style.Theme_Material_Dialog_Alert);
        } else
            dialog = new AlertDialog.Builder(appContext);
        dialog.setMessage("Sorry No Internet Connection please try again later.");
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }

    /**
     * Opens the asset, sets a sample size from the requested size, and decodes the stream. On
     * IOException it logs and returns null, and prepareThumbnail then returns without building
     * thumbnails.
     */
    public static Bitmap getBitmapFromAssets(Context context, String path, int reqsizex, int reqsizey) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getAssets();
        InputStream bis = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bis = assetManager.open(path);
            // Calculate inSampleSize
            options.inSampleSize = calculateSampleSize(options, reqsizex,
                    reqsizey);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(bis, null, options);
            bis.close();
        } catch (IOException e) {
            Log.e("EditActivity", "Exception: " + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Finds the largest power-of-two divisor that keeps both halved dimensions at or above the
     * request. For example, a 400x400 source with a 100x100 request has halves of 200, so the loop
     * goes 1 to 2 (200 >= 100) to 4 (100 >= 100) and stops at 200/4 = 50, returning 4.
     */
    private static int calculateSampleSize(BitmapFactory.Options options,
                                           int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // A source already within the request in both dimensions skips the loop and keeps a sample
        // size of 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Both dimensions must still fit after halving, so the smaller side limits how far the
            // image is shrunk.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Any exception from building or loading the request is printed and not rethrown. The ad
     * simply stays unloaded, and save then falls through to the next branch of its ad chain.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception es) {
            es.printStackTrace();
        }
    }

    /**
     * Inserts a media row pointing at the file path, with the current time as the date taken and a
     * JPEG MIME type. save calls it only after the file has been written and scanned.
     */
    public static void addImageToGallery(String selectedImagePath, Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, selectedImagePath);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Fixes the capture target as frame.jpg at the external storage root and stores it in
     * GlobalState.captureFile. Storing it there lets onActivityResult decode the file and
     * tempFileDelete remove it later.
     */
    private void captureImage() {
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator);
        GlobalState.captureFile = new File(folder, "frame.jpg");
        Log.e("Info", "file Path==>" + GlobalState.captureFile.getAbsolutePath());
        captureUri = Uri.fromFile(GlobalState.captureFile);
        launchCamera();
    }

    /**
     * Opens the free-form picker seeded with the current textColor. Both callback overloads do the
     * same thing: update textColor and recolor the preview.
     */
    private void showColorPicker() {
        ColorPickerDialog dialog = new ColorPickerDialog(this
                , textColor, new ColorPickerDialog.ColorPickerListener() {
            @Override
            public void onColorSelected(int color) {
                textColor = color;
                previewText.setTextColor(textColor);
            }

            @Override
            public void onColorSelected(int color, Boolean fromUser) {
                textColor = color;
                previewText.setTextColor(textColor);
            }
        });
        dialog.show();
    }

    /**
     * Builds a fresh dialog on each call, overwriting the static textDialog. The dialog is not
     * cancelable, so only the OK and cancel buttons close it, and each of them also resets the
     * text button icon.
     */
    private void showTextDialog() {
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.newtext_dialoge);
        textDialog.setCancelable(false);
        textLinear = textDialog.findViewById(R.id.textlinear);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(5, 5, 5, 5);
        // The math is integer division before multiplying. On a 1080x1920 screen this gives
        // 1080/5*3 = 648 px wide and (1920/5)*3.5 = 1344 px tall.
        linearParams.width = screenWidth / 5 * 3;
        linearParams.height = (int) ((screenHeight / 5) * 3.5);
        linearParams.gravity = Gravity.CENTER;
        textLinear.setLayoutParams(linearParams);

        textRelative = textDialog.findViewById(R.id.textrelative);
        textRelative.getLayoutParams().width = screenWidth;
        // Makes the preview strip full width and one sixth of the screen height, for example 320
        // px on a 1920 px tall screen.
        textRelative.getLayoutParams().height = screenHeight / 6;
        previewText = textDialog.findViewById(R.id.colortext);
        colorLayout = textDialog.findViewById(R.id.relativelayout2);
        textInput = textDialog.findViewById(R.id.name);
        textInput.setText("Sample Text");
        textInput.setSelection(textInput.getText().length());
        fontSpinner = textDialog.findViewById(R.id.spinner1);
        styleSpinner = textDialog.findViewById(R.id.spinner2);
        // Nineteen labels. The count must match the cases 0 to 18 in both the selection switch
        // below and FontListAdapter.getView, because each row shows the label in the font for its
        // position.
        fontNames = new String[]{"Sample Text", "Sample Text", "Sample Text", "Sample Text", "Sample Text",
                "Sample Text", "Sample Text", "Sample Text", "Sample Text", "Sample Text",
                "Sample Text", "Sample Text", "Sample Text", "Sample Text", "Sample Text",
                "Sample Text", "Sample Text", "Sample Text", "Sample Text"};
        colorList = textDialog.findViewById(R.id.colorrecyclerview);
        colorAdapter = new ColorListAdapter(appContext,
                colorHexes, screenHeight, screenWidth);
        colorList.setAdapter(colorAdapter);
        colorList.setHasFixedSize(true);
        // A one-row staggered grid laid out horizontally, so the color swatches scroll sideways.
        colorList.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL));
        colorList.addOnItemTouchListener(new ItemTouchListener(
                getApplicationContext(), colorList, new ItemTouchListener.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Positions 1 and up apply a preset color. Position 0 opens the picker, so the
                // first swatch is never parsed.
                if (position > 0) {
                    String colorCode = colorHexes[position];
                    selectedColor = Color.parseColor(colorCode);
                    textColor = selectedColor;
                    previewText.setTextColor(textColor);
                } else {
                    showColorPicker();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        FontListAdapter fontListAdapter = new FontListAdapter(fontNames);
        fontSpinner.setAdapter(fontListAdapter);
        fontSpinner.getLayoutParams().height = screenHeight / 12;
        fontSpinner.getLayoutParams().width = screenWidth / 4;
        // Restores the font position last saved under spin1 in the PROJECT_NAME preferences. It is
        // 0 when nothing has been saved.
        fontSpinner.setSelection(getFromSP("spin1"));
        previewText.setTypeface(currentFont);
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Persists the choice, then sets currentFont as well as the preview. The next time
                // the dialog opens, it starts with this font.
                saveInSp("spin1", position);
                previewText.setTypeface(beyondWonderlandFont);
                switch (position) {
                    case 0:
                        currentFont = beyondWonderlandFont;
                        previewText.setTypeface(beyondWonderlandFont);
                        break;
                    case 1:
                        currentFont = brushScriptFont;
                        previewText.setTypeface(brushScriptFont);
                        break;
                    case 2:
                        currentFont = fancyPantsFont;
                        previewText.setTypeface(fancyPantsFont);
                        break;
                    case 3:
                        currentFont = fiddumsFont;
                        previewText.setTypeface(fiddumsFont);
                        break;
                    case 4:
                        currentFont = fortunaFont;
                        previewText.setTypeface(fortunaFont);
                        break;
                    case 5:
                        currentFont = fundraiserFont;
                        previewText.setTypeface(fundraiserFont);
                        break;
                    case 6:
                        currentFont = hoboFont;
                        previewText.setTypeface(hoboFont);
                        break;
                    case 7:
                        currentFont = hotPizzaFont;
                        previewText.setTypeface(hotPizzaFont);
                        break;
                    case 8:
                        currentFont = microssFont;
                        previewText.setTypeface(microssFont);
                        break;
                    case 9:
                        currentFont = nuevaBoldFont;
                        previewText.setTypeface(nuevaBoldFont);
                        break;
                    case 10:
                        currentFont = nuevaBoldCondFont;
                        previewText.setTypeface(nuevaBoldCondFont);
                        break;
                    case 11:
                        currentFont = nuevaBoldCondItalicFont;
                        previewText.setTypeface(nuevaBoldCondItalicFont);
                        break;
                    case 12:
                        currentFont = nuevaCondFont;
                        previewText.setTypeface(nuevaCondFont);
                        break;
                    case 13:
                        currentFont = nuevaCondItalicFont;
                        previewText.setTypeface(nuevaCondItalicFont);
                        break;
                    case 14:
                        currentFont = nuevaItalicFont;
                        previewText.setTypeface(nuevaItalicFont);
                        break;
                    case 15:
                        currentFont = roadRageFont;
                        previewText.setTypeface(roadRageFont);
                        break;
                    case 16:
                        currentFont = scratchXFont;
                        previewText.setTypeface(scratchXFont);
                        break;
                    case 17:
                        currentFont = segoeFont;
                        previewText.setTypeface(segoeFont);
                        break;
                    case 18:
                        currentFont = segoeBoldFont;
                        previewText.setTypeface(segoeBoldFont);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Style names come from styleNames, which onCreate fills with four entries. These match
        // positions 0 to 3 handled in the listener below.
        ArrayAdapter styleAdapter = new ArrayAdapter<String>(this, R.layout.spinnertext, styleNames);
        styleSpinner.setAdapter(styleAdapter);
        styleSpinner.getLayoutParams().height = screenHeight / 12;
        styleSpinner.getLayoutParams().width = screenWidth / 4;
        // Restores the style position saved under spin2, or 0 by default.
        styleSpinner.setSelection(getFromSP("spin2"));
        styleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                saveInSp("spin2", position);
                // Each style is applied to the preview's current typeface, so it combines with the
                // chosen font. Position 0 builds a NORMAL variant through Typeface.create instead
                // of the two-argument setter.
                if (position == 0) {
                    previewText.setTypeface(Typeface.create(previewText.getTypeface(), Typeface.NORMAL));
                }
                if (position == 1) {
                    previewText.setTypeface(previewText.getTypeface(), Typeface.ITALIC);
                }
                if (position == 2) {
                    previewText.setTypeface(previewText.getTypeface(), Typeface.BOLD);
                }
                if (position == 3) {
                    previewText.setTypeface(previewText.getTypeface(), Typeface.BOLD_ITALIC);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Seeds the preview with the input's initial text and the current font before the watcher
        // below takes over.
        previewText.setText(textInput.getText().toString());
        previewText.setTypeface(currentFont);
        TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Copies the whole input into the preview on every change. This keeps the preview text
            // equal to what confirm renders.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                previewText.setText(textInput.getText().toString());
            }
        };
        textInput.addTextChangedListener(fieldValidatorTextWatcher);
        previewText = textDialog.findViewById(R.id.colortext);
        confirmButton = textDialog.findViewById(R.id.ok);
        cancelButton = textDialog.findViewById(R.id.cancel);
        // The confirm and cancel buttons are square, one eighth of the screen height on each side,
        // for example 240 px on a 1920 px tall screen.
        confirmButton.getLayoutParams().width = screenHeight / 8;
        confirmButton.getLayoutParams().height = screenHeight / 8;
        cancelButton.getLayoutParams().width = screenHeight / 8;
        cancelButton.getLayoutParams().height = screenHeight / 8;
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text back from the preview, which mirrors the input. An empty result
                // falls back to the sample text, so the rendered bitmap is never zero-width text.
                textValue = previewText.getText().toString();
                if (textValue == null || textValue.length() == 0) {
                    textValue = "Sample Text";
                }
                // Renders with the preview's typeface, so both the font and style choices carry
                // into the bitmap.
                textBitmap = textAsBitmap(textValue, textColor, previewText.getTypeface());
                try {
                    // Removes the earlier text clip before adding the new one, so at most one text
                    // ClipArt from this dialog sits on the canvas. Any exception from the removal
                    // is ignored.
                    canvasLayout.removeViewInLayout(clipArt);
                } catch (Exception e) {
                }
                clipArt = new ClipArt(EditingActivity.this, textBitmap);
                canvasLayout.addView(clipArt);
                textButton.setImageResource(R.drawable.edit_text);
                textDialog.cancel();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.cancel();
                textButton.setImageResource(R.drawable.edit_text);
            }
        });
        textDialog.show();
    }

    /**
     * Asks the media scanner to index an existing file; addImageToGallery inserts its one
     * MediaStore row. Throws IllegalArgumentException when the file is null or absent.
     */
    public static void notifySystemGallery(Context context, File bmp) {
        if (bmp == null || !bmp.exists()) {
            throw new IllegalArgumentException("bmp should not be null");
        }
        // notify system gallery of new image.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(bmp)));
    }

    /* Inner Classes'*/
    public class FontListAdapter extends BaseAdapter {
        String myFonts[];

        public FontListAdapter(String fontNames[]) {
            myFonts = fontNames;
        }

        public int getCount() {
            return myFonts.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.list, parent, false);
            TextView textViewFont = view.findViewById(R.id.listTextView);
            textViewFont.setText(myFonts[position]);
            switch (position) {
                case 0:
                    textViewFont.setTypeface(beyondWonderlandFont);
                    break;
                case 1:
                    textViewFont.setTypeface(brushScriptFont);
                    break;
                case 2:
                    textViewFont.setTypeface(fancyPantsFont);
                    break;
                case 3:
                    textViewFont.setTypeface(fiddumsFont);
                    break;
                case 4:
                    textViewFont.setTypeface(fortunaFont);
                    break;
                case 5:
                    textViewFont.setTypeface(fundraiserFont);
                    break;
                case 6:
                    textViewFont.setTypeface(hoboFont);
                    break;
                case 7:
                    textViewFont.setTypeface(hotPizzaFont);
                    break;
                case 8:
                    textViewFont.setTypeface(microssFont);
                    break;
                case 9:
                    textViewFont.setTypeface(nuevaBoldFont);
                    break;
                case 10:
                    textViewFont.setTypeface(nuevaBoldCondFont);
                    break;
                case 11:
                    textViewFont.setTypeface(nuevaBoldCondItalicFont);
                    break;
                case 12:
                    textViewFont.setTypeface(nuevaCondFont);
                    break;
                case 13:
                    textViewFont.setTypeface(nuevaCondItalicFont);
                    break;
                case 14:
                    textViewFont.setTypeface(nuevaItalicFont);
                    break;
                case 15:
                    textViewFont.setTypeface(roadRageFont);
                    break;
                case 16:
                    textViewFont.setTypeface(scratchXFont);
                    break;
                case 17:
                    textViewFont.setTypeface(segoeFont);
                    break;
                case 18:
                    textViewFont.setTypeface(segoeBoldFont);
                    break;
            }
            return view;
        }
    }

    /**
     * Builds the camera/gallery chooser from appContext. Its cancel button and both options
     * dismiss it, and only cancel resets the gallery icon here; after a pick, onActivityResult
     * resets it.
     */
    public void createdialog() {
        Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.opencaremagarllerylayout);
        // On a 1080 px wide screen the window is (int)(1080/2.5) = 432 by (int)(1080/3.5) = 308
        // px, and each option row is set to 1080/3 = 360 px tall.
        dialog.getWindow().setLayout((int) (screenWidth / 2.5), (int) (screenWidth / 3.5));
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        dialog.show();
        dialog.setCancelable(false);
        openCameraLayout = dialog.findViewById(R.id.OpenCamera);
        openCameraLayout.getLayoutParams().height = screenWidth / 3;
        openGalleryLayout = dialog.findViewById(R.id.OpenGallery);
        openGalleryLayout.getLayoutParams().height = screenWidth / 3;
        ImageView cameraImage = dialog.findViewById(R.id.cameraimg);
        ImageView galleryImage = dialog.findViewById(R.id.galleryimg);
        ImageView cancel = dialog.findViewById(R.id.cancelimagegall);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                galleryButton.setImageResource(R.drawable.edit_gallery);
            }
        });
        openCameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                captureImage();
            }
        });
        openGalleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // ACTION_PICK over external images returns at galleryRequestCode. If no
                    // activity can handle it, the exception is logged and nothing else happens.
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, galleryRequestCode);
                } catch (Exception ex) {
                    Log.e("TAG", " There is no gallery " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Rebuilds the same frame.jpg path that captureImage uses and deletes that file if present.
     * onActivityResult calls it after the camera image has been decoded into memory.
     */
    public void delteCapturImage() {
        // Delete the temporary captured image from external storage
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator);
        File file = new File(folder, "frame.jpg");
        Log.e("Info", "file Path==>" + file.getAbsolutePath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Shows a non-cancelable confirm dialog half the screen wide. Only its Exit button finishes
     * the activity.
     */
    public void exitDialog() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialog_title);
        exitDialog.getWindow().setLayout(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        exitDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        exitDialog.show();
        exitDialog.setCancelable(false);
        exitTitle = exitDialog.findViewById(R.id.txt_title);
        exitTitle.setText("Do you want to exit?");
        exitCancelButton = exitDialog.findViewById(R.id.btn_cancel);
        exitCancelButton.setText("Cancel");
        exitButton = exitDialog.findViewById(R.id.btn_exit);
        exitButton.setText("Exit");
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the static active clip so a later editor instance does not start with a
                // clip from this one.
                ClipArt.activeClip = null;
                exitDialog.dismiss();
                finish();
            }
        });
        exitCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.cancel();
            }
        });
    }

    /**
     * Reads from the PROJECT_NAME preferences file, separate from the package-named file used
     * elsewhere. It returns 0 for a missing key.
     */
    public int getFromSP(String key) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("PROJECT_NAME", Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    /**
     * Below Android N the raw file Uri goes into EXTRA_OUTPUT. From N on, the same file is wrapped
     * in a FileProvider content Uri whose authority is the package name plus .provider.
     */
    public void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        } else {
            File newFile = new File(captureUri.getPath());
            Uri contentUri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".provider", newFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        }
        // Lets the camera app read the output Uri it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no camera activity resolves, nothing is started and no message is shown.
        if (intent.resolveActivity(appContext.getPackageManager()) != null) {
            startActivityForResult(intent, cameraRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = Uri.fromFile(GlobalState.captureFile);
            try {
                // Decodes the captured file at full size through the content resolver. A failure
                // is printed and leaves currentBitmap as it was; the null check below then guards
                // a null result.
                currentBitmap = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), selectedImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (currentBitmap != null) {
                photoView.setImageBitmap(currentBitmap);
                photoView.setOnTouchListener(new ImageTouchListener());
                Log.e("Info", "Selected URI" + selectedImage);
                // The file is removed once the bitmap is in memory, so the capture does not stay
                // on external storage.
                delteCapturImage();
            }
        }
        if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {

            String imagePath = null;
            try {
                // Resolves the picked Uri to a file path through its DATA column on the first
                // cursor row. Any failure here falls into the catch with imagePath still null, so
                // no retry happens.
                Uri selectedImageUri = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, filePath, null, null, null);
                try {
                    cursor.moveToFirst();
                    Log.d("tag", DatabaseUtils.dumpCursorToString(cursor));
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    imagePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes with a sample size of 3 to keep large gallery photos within memory.
                options.inSampleSize = 3;
                if (imagePath != null) {
                    currentBitmap = BitmapFactory.decodeFile(imagePath, options);
                    photoView.setImageBitmap(currentBitmap);
                    photoView.setOnTouchListener(new ImageTouchListener());
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                Log.e("Image  Error", "****" + e.getMessage());
                if (imagePath != null) {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    currentBitmap = BitmapFactory.decodeFile(imagePath, options);
                    photoView.setImageBitmap(currentBitmap);
                    photoView.setOnTouchListener(new ImageTouchListener());
                }
            }
        }
        // Runs for every result, including a cancelled one, so the gallery button icon always
        // returns to its normal state.
        galleryButton.setImageResource(R.drawable.edit_gallery);
    }

    @Override
    public void onBackPressed() {
        tempFileDelete();
        exitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        networkChecker = new ConnectionDetector(this);
        hasInternet = networkChecker.isConnectingToInternet();
        if (hasInternet) {
            // Creates its own interstitial only when no splash ad exists. save prefers the splash
            // ad and uses this one as its second choice.
            if (SplashScreen.splashAd==null) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_save));
                loadInterstitialAd();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                        // Dropping the reference stops save from offering this ad again. Closing
                        // the ad then continues to the final screen.
                        interstitialAd = null;
                        startIntent();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            }
        }
        // Starts each editor with no active clip selected.
        ClipArt.activeClip = null;
        appContext = this;
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        /* Unlocked Ids */
        unlockedFrames = new ArrayList<Integer>(Arrays.asList(AppCache.unlockIds));
        // Initialize data
        frameData = new ArrayList<SampleData>();
        // Builds one card per frame. Unlockable positions read their flag from preferences under
        // the next unlockKeys entry, defaulting to true; the rest get false. For example, with
        // unlock positions {3, 7}, frame 3 reads unlockKeys[0] and frame 7 reads unlockKeys[1].
        for (int i = 0; i < frameResIds.length; i++) {
            SampleData toBeAdded;
            if (unlockedFrames.contains(i)) {
                /* Create and add card data including lock status using SP */
                toBeAdded = new SampleData(frameResIds[i], prefs.getBoolean(AppCache.unlockKeys[unlockIndex],
                        true));
                unlockIndex++;
            } else {
                toBeAdded = new SampleData(frameResIds[i], false);
            }
            frameData.add(toBeAdded);
        }

        styleNames = new ArrayList<String>();
        styleNames.add("Normal");
        styleNames.add("Italic");
        styleNames.add("Bold");
        styleNames.add("Bold Italic");

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        connectionDetector = new ConnectionDetector(
                getApplicationContext());
        // The connection state is sampled here once. The frame list click and save both use this
        // snapshot, not a fresh check.
        isOnline = connectionDetector.isConnectingToInternet();
        albumPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + getString(R.string.app_name);
        albumDir = new File(albumPath);
        if (!albumDir.exists()) {
            albumDir.mkdirs();
        }
        fileHelper = new FileHelper(this);
        // This is the same package-named file as prefs, so prefsEditor, now replaced, still writes
        // there. It also means the never_show flag written through settingsPrefs is the one save
        // reads through prefs.
        settingsPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = settingsPrefs.edit();
        // Each onCreate commits these fixed values, overwriting whatever those keys held before.
        prefsEditor.putInt("case2", 25).commit();
        prefsEditor.putInt("case3", 80).commit();
        prefsEditor.putInt("case5", 64).commit();
        prefsEditor.putInt("case6", 40).commit();
        prefsEditor.putInt("case18", 100).commit();
        prefsEditor.putInt("case19", 100).commit();
        prefsEditor.putInt("case12", 10).commit();
        prefsEditor.putInt("case13", 10).commit();
        prefsEditor.putInt("case14", 10).commit();
        prefsEditor.putInt("border", 0).commit();
        userImageText = findViewById(R.id.userImageTextView);
        sdkVersion = Build.VERSION.SDK_INT;
        honeycombOrLater = sdkVersion >= Build.VERSION_CODES.HONEYCOMB;
        // Same path as albumDir. File.delete removes a directory only when it is empty, so earlier
        // saved images stay, and mkdirs then makes sure the directory exists.
        outputFile = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        if (outputFile.exists()) {
            outputFile.delete();
        }
        outputFile.mkdirs();
        horizontalLayout = findViewById(R.id.hlinear1);
        galleryButton = findViewById(R.id.gallery);
        framesButton = findViewById(R.id.frames);
        effectsButton = findViewById(R.id.effects);
        textButton = findViewById(R.id.text);
        saveButton = findViewById(R.id.save);
        // The side panel spans the full screen height, and its background alpha is set to 80 out
        // of 255.
        horizontalLayout.getLayoutParams().height = screenHeight;
        horizontalLayout.getBackground().setAlpha(80);
        frameList = findViewById(R.id.Listview);
        effectList = findViewById(R.id.Listview2);
        currentFont = Typeface.createFromAsset(getAssets(), "fonts/" + "AvenirLTStdRoman.otf");
        canvasLayout = findViewById(R.id.hrelative1);
        bottomLayout = findViewById(R.id.hrelative2);
        photoView = findViewById(R.id.imageView1);
        frameThumb = findViewById(R.id.imageView2);
        selectedFrame = AppCache.selectedIndex;
        frameThumb.setImageResource(frameResIds[selectedFrame]);
        overlayView = findViewById(R.id.imageView3);
        // Both fields start from the bitmap handed over through GlobalState. When it is null,
        // photoView gets no image or touch listener until a camera or gallery pick arrives.
        currentBitmap = originalBitmap = GlobalState.sourceBitmap;
        if (currentBitmap != null) {
            photoView.setImageBitmap(currentBitmap);
            photoView.setOnTouchListener(new ImageTouchListener());
        }

        /* Loading Fonts */
        beyondWonderlandFont = Typeface.createFromAsset(getAssets(), "fonts/" + "Beyond Wonderland.ttf");
        brushScriptFont = Typeface.createFromAsset(getAssets(), "fonts/" + "BrushScriptStd.otf");
        fancyPantsFont = Typeface.createFromAsset(getAssets(), "fonts/" + "FancyPantsNF.otf");
        fiddumsFont = Typeface.createFromAsset(getAssets(), "fonts/" + "Fiddums Family.ttf");
        fortunaFont = Typeface.createFromAsset(getAssets(), "fonts/" + "Fortunaschwein_complete.ttf");
        fundraiserFont = Typeface.createFromAsset(getAssets(), "fonts/" + "FUNDR__.TTF");
        hoboFont = Typeface.createFromAsset(getAssets(), "fonts/" + "HoboStd.otf");
        hotPizzaFont = Typeface.createFromAsset(getAssets(), "fonts/" + "hotpizza.ttf");
        microssFont = Typeface.createFromAsset(getAssets(), "fonts/" + "micross.ttf");
        nuevaBoldFont = Typeface.createFromAsset(getAssets(), "fonts/" + "NuevaStd-Bold.otf");
        nuevaBoldCondFont = Typeface.createFromAsset(getAssets(), "fonts/" + "NuevaStd-BoldCond.otf");
        nuevaBoldCondItalicFont = Typeface.createFromAsset(getAssets(), "fonts/" + "NuevaStd-BoldCondItalic.otf");
        nuevaCondFont = Typeface.createFromAsset(getAssets(), "fonts/" + "NuevaStd-Cond.otf");
        nuevaCondItalicFont = Typeface.createFromAsset(getAssets(), "fonts/" + "NuevaStd-CondItalic.otf");
        nuevaItalicFont = Typeface.createFromAsset(getAssets(), "fonts/" + "NuevaStd-Italic.otf");
        roadRageFont = Typeface.createFromAsset(getAssets(), "fonts/" + "Road_Rage.otf");
        scratchXFont = Typeface.createFromAsset(getAssets(), "fonts/" + "Scratch X.ttf");
        segoeFont = Typeface.createFromAsset(getAssets(), "fonts/" + "segoepr.ttf");
        segoeBoldFont = Typeface.createFromAsset(getAssets(), "fonts/" + "segoeprb.ttf");
        // Touching the frame closes both lists, resets every button icon, and deselects clips. It
        // returns false so the touch is not consumed.
        frameThumb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                /* All lists are hidden and buttons reset on any touch on the frame */
                frameList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                effectsButton.setImageResource(R.drawable.edit_effects);
                framesButton.setImageResource(R.drawable.edit_frames);
                textButton.setImageResource(R.drawable.edit_text);
                galleryButton.setImageResource(R.drawable.edit_gallery);
                saveButton.setImageResource(R.drawable.edit_save);
                if (ClipArt.activeClip != null) {
                    ClipArt.disableAll();
                }
                return false;
            }
        });
        // Deselects clips, closes the lists, and marks the text button as active before opening
        // the text dialog.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClipArt.activeClip != null) {
                    ClipArt.disableAll();
                }
                frameList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                textButton.setImageResource(R.drawable.edit_text_click);
                effectsButton.setImageResource(R.drawable.edit_effects);
                framesButton.setImageResource(R.drawable.edit_frames);
                galleryButton.setImageResource(R.drawable.edit_gallery);
                saveButton.setImageResource(R.drawable.edit_save);
                showTextDialog();
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the camera/gallery chooser first; the icon updates below run while it is
                // showing.
                createdialog();
                if (ClipArt.activeClip != null) {
                    ClipArt.disableAll();
                }
                frameList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                galleryButton.setImageResource(R.drawable.edit_gallery_click);
                effectsButton.setImageResource(R.drawable.edit_effects);
                framesButton.setImageResource(R.drawable.edit_frames);
                saveButton.setImageResource(R.drawable.edit_save);
                textButton.setImageResource(R.drawable.edit_text);
            }
        });
        // Toggles the frame list. Opening it also closes the effect list and resets the other
        // icons; closing it only resets its own icon.
        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClipArt.activeClip != null) {
                    ClipArt.disableAll();
                }
                if (frameList.getVisibility() == View.GONE) {
                    frameList.setVisibility(View.VISIBLE);
                    effectList.setVisibility(View.GONE);
                    framesButton.setImageResource(R.drawable.edit_frames_click);
                    effectsButton.setImageResource(R.drawable.edit_effects);
                    textButton.setImageResource(R.drawable.edit_text);
                    saveButton.setImageResource(R.drawable.edit_save);
                    galleryButton.setImageResource(R.drawable.edit_gallery);
                } else {
                    frameList.setVisibility(View.GONE);
                    framesButton.setImageResource(R.drawable.edit_frames);
                }
            }
        });
        // Mirrors the frames toggle for the effect list, so at most one of the two lists is
        // visible.
        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClipArt.activeClip != null) {
                    ClipArt.disableAll();
                }
                if (effectList.getVisibility() == View.GONE) {
                    frameList.setVisibility(View.GONE);
                    effectList.setVisibility(View.VISIBLE);
                    effectsButton.setImageResource(R.drawable.edit_effects_click);
                    framesButton.setImageResource(R.drawable.edit_frames);
                    textButton.setImageResource(R.drawable.edit_text);
                    saveButton.setImageResource(R.drawable.edit_save);
                    galleryButton.setImageResource(R.drawable.edit_gallery);
                } else {
                    effectList.setVisibility(View.GONE);
                    effectsButton.setImageResource(R.drawable.edit_effects);
                }
            }
        });
        frameList.addOnItemTouchListener(new ItemTouchListener(getApplicationContext(),
                frameList, new ItemTouchListener.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Lock state here comes from AppCache.lockedFlags, not frameData. A locked frame
                // needs a connection: the position is stored in AppCache.selectedIndex for
                // onRewarded, and the spinner shows while the ad loads.
                if (AppCache.lockedFlags.get(position)) {
                    if (isOnline) {
                        AppCache.selectedIndex = position;
                        loadingDialog.show();
                        rewardedAd.loadAd(getString(R.string.rewarded_video_ad_id),
                                new AdRequest.Builder().build());
                        if (frameAdapter != null) {
                            frameAdapter.notifyDataSetChanged();
                        }
                    } else {
                        No_Internet_Dialouge();
                    }
                } else {
                    // An unlocked frame is applied at once, and the list closes.
                    frameThumb.setImageResource(frameResIds[position]);
                    frameList.setVisibility(View.GONE);
                    framesButton.setImageResource(R.drawable.edit_frames);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // The frame cards are laid out as a one-column vertical staggered grid.
        frameAdapter = new CardAdapter(this, null, frameData, screenHeight, screenWidth, false);
        frameList.setAdapter(frameAdapter);
        frameList.setHasFixedSize(true);
        frameList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Gets the rewarded-ad instance from the application context. onPause and onDestroy pass
        // this activity to it.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
        /* progress dialog shown while the rewarded ad loads */
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading..");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        /* Reward video related callbacks overridden */
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Shows the video as soon as it loads, then removes the spinner.
                rewardedAd.show();
                loadingDialog.dismiss();
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewarded(RewardItem reward) {
                Log.e("click Position", "" + clickPosition);
                loadingDialog.dismiss();
                int incrementer = 0;
                for (int i = 0; i < frameResIds.length; i++) {
                    if (unlockedFrames.contains(i)) {
                        if (unlockedFrames.get(incrementer) == AppCache.selectedIndex) {
                            /* Unlock this one permanently using SP (like true to false) */
                            prefsEditor.putBoolean(AppCache.unlockKeys[incrementer], false);
                        }
                        incrementer++;
                    }
                }
                // A single commit writes the flag, so it persists for later onCreate runs.
                prefsEditor.commit();
                // Updating the in-memory flag means the next click on this card takes the unlocked
                // branch without another ad.
                AppCache.lockedFlags.set(AppCache.selectedIndex, false);
                if (frameAdapter != null) {
                    frameAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // On a load failure the spinner closes and the frame stays locked, with no message
                // shown.
                loadingDialog.dismiss();
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        // The adapter holds this same list, which prepareThumbnail later clears and refills on the
        // UI thread.
        filterThumbs = new ArrayList<ThumbnailItem>();
        filterAdapter = new FilterThumbnailAdapter(this, filterThumbs, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        effectList.setLayoutManager(layoutManager);
        effectList.setItemAnimator(new DefaultItemAnimator());
        // The item spacing is 8 dp converted to pixels, for example 16 px at a density of 2.0.
        int spacingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8
                , getResources().getDisplayMetrics());
        effectList.addItemDecoration(new SpacingDecoration(spacingInPixels));

        effectList.setAdapter(filterAdapter);

        // Passing null makes the thumbnails use the bundled effects_thumbnail.png asset instead of
        // the user's photo.
        prepareThumbnail(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rewardedAd.destroy(this);
        if (appContext == this) {
            appContext = null;
        }
    }

    /* Effects Implementation */
    @Override
    public void onFilterSelected(Filter filter) {
        filteredBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        photoView.setImageBitmap(filter.processFilter(filteredBitmap));
    }

    @Override
    public void onPause() {
        super.onPause();
        rewardedAd.pause(this);
    }

    /**
     * Builds one unfiltered thumbnail plus one per filter in the filter pack, all from the same
     * 100x100 image, on a new background thread.
     */
    public void prepareThumbnail(final Bitmap bitmap) {
        Runnable r = new Runnable() {
            public void run() {
                Bitmap thumbImage;
                int thumbnailSize = 100;
                /* Downscaling the bitmap for faster effects production.. */
                if (bitmap == null) {
                    thumbImage = getBitmapFromAssets(EditingActivity.this, "effects_thumbnail.png"
                            , thumbnailSize, thumbnailSize);
                } else {
                    // Scales to a fixed 100x100 square without filtering, ignoring the aspect
                    // ratio.
                    thumbImage = Bitmap.createScaledBitmap(bitmap, thumbnailSize, thumbnailSize, false);
                }

                if (thumbImage == null)
                    return;
                // Clears the shared manager before rebuilding, so a repeated call does not append
                // duplicates.
                ThumbnailsManager.clearThumbs();
                // add original thumb
                ThumbnailItem normalThumb = new ThumbnailItem();
                normalThumb.image = thumbImage;
                // The unfiltered thumbnail is labeled with the app name and has no filter set.
                normalThumb.filterName = getString(R.string.app_name);
                ThumbnailsManager.addThumb(normalThumb);

                List<Filter> filters = FilterPack.getFilterPack(EditingActivity.this);

                for (Filter filter : filters) {
                    ThumbnailItem thumb = new ThumbnailItem();
                    thumb.image = thumbImage;
                    thumb.filter = filter;
                    thumb.filterName = filter.getName();
                    ThumbnailsManager.addThumb(thumb);
                }

                // The thumbs are processed on the worker thread; the adapter list is replaced and
                // notified only on the UI thread below.
                final List<ThumbnailItem> processed = ThumbnailsManager.processThumbs(EditingActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("done here", "done here");
                        filterThumbs.clear();
                        filterThumbs.addAll(processed);
                        filterAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        // Starts a plain thread on each call; the only link back to the UI is runOnUiThread.
        new Thread(r).start();
    }

    /* save implementation */
    public void save() {
        tempFileDelete();
        frameList.setVisibility(View.GONE);
        effectList.setVisibility(View.GONE);
        effectsButton.setImageResource(R.drawable.edit_effects);
        framesButton.setImageResource(R.drawable.edit_frames);
        textButton.setImageResource(R.drawable.edit_text);
        galleryButton.setImageResource(R.drawable.edit_gallery);
        if (ClipArt.activeClip != null) {
            ClipArt.disableAll();
        }
        // Takes the bitmap from canvasLayout's drawing cache, which includes the photo, frame, and
        // clips, before the cache is destroyed.
        canvasLayout.setDrawingCacheEnabled(true);
        canvasLayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        canvasLayout.destroyDrawingCache();
        // The millisecond timestamp gives each save its own file name, such as Image-<millis>.jpg,
        // in albumDir.
        String path = "Image-" + System.currentTimeMillis() + ".jpg";
        outputFile = new File(albumDir.getAbsolutePath(), path);
        if (outputFile.exists()) {
            outputFile.delete();
        }
        try {
            // Writes the file, asks the media scanner to scan it, records savedPath for
            // startIntent, and inserts its media row, in that order.
            saveImageToGallery(outputFile, bitmap);
            notifySystemGallery(getApplicationContext(), outputFile);
            savedPath = outputFile.getAbsolutePath();
            addImageToGallery(savedPath, this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(" Save ", " Errrrrrr " + e.getMessage());
            Toast.makeText(getApplicationContext(), " Image not saved ", Toast.LENGTH_SHORT).show();
            return;
        }
        // Tries the splash ad first, then this activity's interstitial. Either one returns here
        // and continues to the final screen from its close callback.
        if (isOnline) {
            adShowCount++;
            if (SplashScreen.splashAd != null && SplashScreen.splashAd.isLoaded()) {
                SplashScreen.splashAd.show();
                SplashScreen.splashAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        adClosed = true;
                        startIntent();
                    }
                });
                return;
            } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                return;
            } else if (adShowCount == 3 && !rated) {
                adShowCount = 0;
                if (!prefs.getBoolean("never_show", false)) {
                    showRatusDialog();
                    return;
                }
            }
        }
        // Reached offline, or when no ad or rating dialog was shown.
        startIntent();
    }

    /**
     * Writes bmp as a JPEG at quality 100. An IOException closes the stream and throws
     * IllegalStateException, so no success toast shows. A null bitmap throws before anything is
     * opened.
     */
    public File saveImageToGallery(File file, Bitmap bmp) {
        if (bmp == null) {
            throw new IllegalArgumentException("bmp should not be null");
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            throw new IllegalStateException("Image couldn't be saved");
        }
        Toast.makeText(getApplicationContext(), " Image saved successfully ", Toast.LENGTH_SHORT).show();
        Log.e("Edit Screen", "saveImageToGallery: the path of bmp is " + file.getAbsolutePath());
        return file;
    }

    /**
     * Writes to the PROJECT_NAME file with a synchronous commit. getFromSP reads back the same
     * keys.
     */
    public void saveInSp(String key, int value) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("PROJECT_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Each of the four actions dismisses the dialog and calls startIntent, so any choice moves on
     * to the final screen. Any setup exception shows a toast instead, and in that case the final
     * screen is not opened.
     */
    public void showRatusDialog() {
        try {
            ratingDialog = new Dialog(appContext);
            ratingDialog.setContentView(R.layout.rateus_dialog_layout);
            ratingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            ratingDialog.show();
            TextView ratusTitletv = ratingDialog.findViewById(R.id.tvTitle);
            // Loads the roboto font from assets each time the dialog is built.
            Typeface creditFont = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
            ratusTitletv.setTypeface(creditFont);
            RelativeLayout ratusImgLayout = ratingDialog.findViewById(R.id.ratusImgLayout);

            RelativeLayout ratusTvLayout = ratingDialog.findViewById(R.id.ratusTvLayout);
            // On a 1920 px tall screen the text area is 274 px tall and the image area is 213 px
            // tall.
            ratusTvLayout.getLayoutParams().height = screenHeight / 7;
            ratusImgLayout.getLayoutParams().height = screenHeight / 9;

            ImageView ivClose = ratingDialog.findViewById(R.id.ivClose);
            ImageView ivRateUs = ratingDialog.findViewById(R.id.ivRateUs);
            TextView tvNeverShow = ratingDialog.findViewById(R.id.tvNeverShow);
            TextView tvWillDoLater = ratingDialog.findViewById(R.id.tvWillDoLater);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ratingDialog.dismiss();
                    startIntent();
                }
            });
            ivRateUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The rated flag lives only in this instance, so it resets when the activity
                    // is recreated. The store listing opens through a market Uri built from the
                    // package name.
                    rated = true;
                    ratingDialog.dismiss();
                    startIntent();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + EditingActivity.this.getPackageName())));
                    ratingDialog.dismiss();
                }
            });
            tvNeverShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Written to the same package-named file that save reads through prefs, so the
                    // rating dialog stays hidden in later sessions.
                    SharedPreferences.Editor editor = settingsPrefs.edit();
                    editor.putBoolean("never_show", true);
                    editor.commit();
                    ratingDialog.dismiss();
                    startIntent();
                }
            });
            tvWillDoLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ratingDialog.dismiss();
                    startIntent();
                }
            });
        } catch (Exception es) {
            Toast.makeText(appContext, " Errro" + es.getMessage().toString(), Toast.LENGTH_LONG).show();
            es.printStackTrace();
        }
    }

    /**
     * Opens the final screen without finishing this one, so back returns to the editor. savedPath
     * is null until a save has succeeded.
     */
    public void startIntent() {
        Intent FeaturesIntent = new Intent(EditingActivity.this, FinalScreenActivity.class);
        FeaturesIntent.putExtra("final_image_path", savedPath);
        startActivity(FeaturesIntent);
    }

    /**
     * Deletes the captured camera file if one was recorded and still exists. It does nothing when
     * no capture happened.
     */
    public void tempFileDelete() {
        if (GlobalState.captureFile != null && GlobalState.captureFile.exists()) {
            GlobalState.captureFile.delete();
        }
        if (GlobalState.captureFile != null && GlobalState.captureFile.exists()) {
            GlobalState.captureFile.delete();
        }
    }

    /**
     * Draws the text in one line at size 80, left-aligned, with a black shadow and anti-aliasing,
     * on a transparent ARGB_8888 bitmap. The bitmap's size comes from the text metrics plus
     * padding.
     */
    public Bitmap textAsBitmap(String text, int textColor, Typeface typeface) {
        int textSize = 80;
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.BLACK);
        paint.setAntiAlias(true);
        float baseline = -paint.ascent(); // ascent() is negative
        // measure the text and add some padding for better looks
        int width = (int) (paint.measureText(text) + 50.0f);
        int height = (int) (baseline + paint.descent() + 30.0f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // draw the text on the transparent bitmap
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

}
