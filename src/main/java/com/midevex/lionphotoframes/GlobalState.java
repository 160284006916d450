package com.midevex.lionphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midevex.lionphotoframes.util.AppCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "Frames" tab: the editor's 20 frames in a grid, locked ones marked. A free frame asks for a
 * photo from the gallery or the camera, then opens the editor with both.
 */
public class GlobalState extends Fragment {

	/** The camera's output file, also used by the editor's own camera. */
	public static File captureFile;
	/** The photo handed over to the editor. */
	public static Bitmap sourceBitmap;

	/**
	 * Anything other than CAMERA_REQUEST is handled as a gallery result in onActivityResult.
	 */
	static final int CAMERA_REQUEST = 12, GALLERY_REQUEST = 35;

	RecyclerView frameGrid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		frameGrid = (RecyclerView) inflater.inflate(R.layout.fragment_frames, container, false);
		frameGrid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		frameGrid.addOnItemTouchListener(new ItemTouchListener(getActivity(), frameGrid,
				new ItemTouchListener.ItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				// Locked frames unlock only through the rewarded ad in the editor's frame list.
				if (!AppCache.lockedFlags.get(position)) {
					// Set before the photo is chosen, so it also stays set if the user cancels.
					AppCache.selectedIndex = position;
					choosePhoto();
				}
			}

			@Override
			public void onLongClick(View view, int position) {
			}
		}));
		return frameGrid;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same lock rule as EditingActivity.onCreate, re-read here so an unlock made in the
		// editor shows on return.
		SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
		// asList on Integer[] gives a list of the ids, so indexOf finds a frame index; an int[]
		// would become a one-element list.
		List<Integer> unlockIds = Arrays.asList(AppCache.unlockIds);
		ArrayList<SampleData> frames = new ArrayList<SampleData>();
		// Cleared first, so the list holds exactly 20 flags indexed by frame position.
		AppCache.lockedFlags.clear();
		for (int i = 0; i < 20; i++) {
			int key = unlockIds.indexOf(i);
			// A frame not in unlockIds is never locked. Example: index 3 is key 0,
			// "frame4_locked", and stays locked until that key is stored false.
			boolean locked = key >= 0 && prefs.getBoolean(AppCache.unlockKeys[key], true);
			AppCache.lockedFlags.add(locked);
			// Drawables are named frame1 to frame20, one above the index. getIdentifier gives 0
			// for a missing name.
			frames.add(new SampleData(getResources().getIdentifier("frame" + (i + 1), "drawable",
					getActivity().getPackageName()), locked));
		}
		// Cells of width/2.5 by 2*height/7, two to a row.
		frameGrid.setAdapter(new CardAdapter(getActivity(), null, frames, MainActivity.screenWidth,
				MainActivity.screenHeight * 2, false));
	}

	private void choosePhoto() {
		new AlertDialog.Builder(getActivity()).setItems(new String[]{"Gallery", "Camera"},
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// The return skips the camera setup.
					startActivityForResult(new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST);
					return;
				}
				// A fixed name at the storage root, so each capture overwrites the last. Static,
				// so onActivityResult can still read it.
				captureFile = new File(Environment.getExternalStorageDirectory(), "frame.jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The authority must match a provider declared for this package; FileProvider
				// throws IllegalArgumentException otherwise.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
						getActivity().getPackageName() + ".provider", captureFile));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Without an app that handles the capture intent, nothing is started and the
				// dialog just closes.
				if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivityForResult(intent, CAMERA_REQUEST);
				}
			}
		}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On cancel, sourceBitmap keeps its earlier value and the editor is not opened.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String imagePath;
		if (requestCode == CAMERA_REQUEST) {
			// With EXTRA_OUTPUT the picture is in captureFile, so data is not read here.
			imagePath = captureFile.getPath();
		} else {
			// The DATA column gives a file path, which decodeFile needs.
			Cursor cursor = getActivity().getContentResolver().query(data.getData(),
					new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			cursor.moveToFirst();
			imagePath = cursor.getString(0);
			cursor.close();
		}
		// Decoded at a third of its width and height, as the editor decodes gallery photos.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 3;
		// decodeFile returns null for a file it cannot decode; the editor is started either way.
		sourceBitmap = BitmapFactory.decodeFile(imagePath, options);
		startActivity(new Intent(getActivity(), EditingActivity.class));
	}
}
