/*
 * Builds a grid of the JPEG files in the external-storage folder named after the app_name string,
 * newest first, and opens the share screen on a tap. onCreate replaces the static path list and
 * adapter each time it runs. update() works on whichever pair was built last, so a deletion made
 * on the share screen drops its path from the grid still open behind it.
 */
package com.midevex.lionphotoframes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The saved pictures of the album folder in a grid, newest first; a tap opens one on the share
 * screen.
 */
public class Albums extends AppCompatActivity {

    /**
     * Static so update() can reach them from another screen; before any onCreate the list is empty
     * and the adapter null, which update() tolerates.
     */
    static ArrayList<String> photoPaths = new ArrayList<String>();
    static PhotoAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);

        // listFiles() returns null when the folder is missing or unreadable; the grid is then
        // empty.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/"
                + getString(R.string.app_name)).listFiles();
        photoPaths = new ArrayList<String>();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // The arguments are swapped for descending order: times 200 and 100 put the
                    // 200 file first.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Lower-casing accepts ".JPG" as well; other extensions, ".jpeg" included, are
                // left out.
                if (file.getName().toLowerCase().endsWith(".jpg")) {
                    photoPaths.add(file.getAbsolutePath());
                }
            }
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        RecyclerView albumGrid = findViewById(R.id.album_grid);
        albumGrid.setLayoutManager(new GridLayoutManager(this, 2));
        photoAdapter = new PhotoAdapter(this, photoPaths, displayMetrics.heightPixels,
                displayMetrics.widthPixels);
        albumGrid.setAdapter(photoAdapter);
        albumGrid.addOnItemTouchListener(new ItemTouchListener(this, albumGrid,
                new ItemTouchListener.ItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        Intent intent = new Intent(Albums.this, FinalScreenActivity.class);
                        intent.putExtra("final_image_path", photoPaths.get(position));
                        startActivity(intent);
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));
    }

    /** Called by the share screen after a deletion: a deleted path leaves the shown list. */
    public static void update(String path, boolean deleted) {
        // remove() returns false for a path not in the list, which skips the refresh.
        if (deleted && photoPaths.remove(path) && photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
    }
}
