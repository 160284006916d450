/*
 * Binds a list of image path strings to grid cells and loads each one with Glide, using a stub
 * drawable as the placeholder and error image. Cell size is a fixed fraction of the height and
 * width given to the constructor.
 */
package com.midevex.lionphotoframes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Random;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private static final SparseArray<Double> doubleCache = new SparseArray<>();
    ArrayList<String> photoPaths;
    Context context;
    int viewHeight, viewWidth;

    private final Random random = new Random();


    /**
     * Height comes before width in the parameter order; swapping them changes every cell size.
     */
    public PhotoAdapter(Context context, ArrayList<String> photoPaths, int viewHeight, int viewWidth) {

        this.photoPaths = photoPaths;
        this.context = context;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }
    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int i) {


        // For example, viewHeight 1920 and viewWidth 1080 give a cell 320 high and 540 wide.
        holder.photoView.getLayoutParams().height = viewHeight / 6;
        holder.photoView.getLayoutParams().width = viewWidth / 2;

        Glide.with(context).load(photoPaths.get(i)).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(holder.photoView);


    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_card3, viewGroup, false);

        return new PhotoViewHolder(itemView);

    }

    /**
     * Holds the image view of one row_card3 row.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;

        public PhotoViewHolder(View v) {
            super(v);
            photoView = v.findViewById(R.id.ivPic);

        }

    }


}
