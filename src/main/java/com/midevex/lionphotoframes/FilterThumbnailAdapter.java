/*
 * Shows filter previews, each a ready-made bitmap, and reports the filter of a tapped preview to
 * the listener given at construction. Rows inflate from thumbnail_list_item. A tap records the
 * position and calls notifyDataSetChanged, which rebinds every visible row.
 */
package com.midevex.lionphotoframes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.List;

public class FilterThumbnailAdapter extends RecyclerView.Adapter<FilterThumbnailAdapter.ThumbnailViewHolder> {

    /**
     * Implemented by the host and called on each tap with the tapped item's filter.
     */
    public interface FilterSelectionListener { void onFilterSelected(Filter filter); }
    private Context context;
    /**
     * Each entry supplies the preview bitmap in image and the filter to report in filter.
     */
    private List<ThumbnailItem> filters;
    private FilterSelectionListener listener;
    /**
     * Position of the last tapped item, starting at the first item.
     */
    private int selectedPosition=0;

    public FilterThumbnailAdapter(Context context ,List<ThumbnailItem> filters, FilterSelectionListener listener) {
        this.context = context;
        this.filters = filters;
        this.listener = listener; }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;

        public ThumbnailViewHolder(View v) {
            super(v);
            thumbnailView = v.findViewById(R.id.thumbnail);
        }
    }

    @Override
    public FilterThumbnailAdapter.ThumbnailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.thumbnail_list_item, viewGroup, false);

        return new FilterThumbnailAdapter.ThumbnailViewHolder(view);

    }
    @Override
    public void onBindViewHolder(FilterThumbnailAdapter.ThumbnailViewHolder holder, final int i) {

        // Captured as final so the click handler reports the filter of the item bound here.
        final ThumbnailItem thumbnail = filters.get(i);

         holder.thumbnailView.setImageBitmap(thumbnail.image);

        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before the list refreshes, so it must be non-null when a
                // row is tapped.
                listener.onFilterSelected(thumbnail.filter);
                selectedPosition = i;
                // A full refresh rebinds every visible row, which also replaces each click
                // handler.
                notifyDataSetChanged(); }
        });
    }



    @Override
    public int getItemCount() {
        return filters.size();
    }

}
