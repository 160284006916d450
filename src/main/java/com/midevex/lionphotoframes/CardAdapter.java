/*
 * Supplies card rows to a RecyclerView in one of two modes fixed at construction: a plain array of
 * drawable resource ids, or a list of SampleData whose cells can show an overlay. The
 * useResourceIds flag decides both the item count and how each row is sized and bound. Cell sizes
 * are fractions of the baseSize and maxHeight the caller passes in. Images load through Glide with
 * a stub drawable as placeholder and error image. Overlay visibility is read by position from the
 * shared AppCache.lockedFlags list.
 */
package com.midevex.lionphotoframes;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midevex.lionphotoframes.util.AppCache;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
	
	/**
	 * Pixel measures supplied by the caller; every cell size is derived from them.
	 */
	int maxHeight, baseSize;
	int [] drawableIds;
	LayoutInflater inflater;
	private Context context;
	ArrayList<SampleData> samples;
	/**
	 * True makes drawableIds the data source and false makes samples the source; only the selected
	 * one is read for counting and binding.
	 */
	boolean useResourceIds;

	public CardAdapter(Context context,int[] drawableIds, ArrayList<SampleData> samples,int base ,int maxHeight, boolean useResourceIds) {
		this.context = context;
		this.drawableIds=drawableIds;
		this.baseSize=base;
		this.maxHeight= maxHeight;
		this.useResourceIds = useResourceIds;
		this.samples = samples;
		// Fetched once from the context and reused by every onCreateViewHolder call.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /***
     * Returns the number of items shown in the RecyclerView.
     *
     */
    @Override
    public int getItemCount() {
		// The count follows the mode flag, so the source that is not selected is never touched
		// here.
		if (useResourceIds) {
			return drawableIds.length;
		} else {
			return samples.size();
		}

	}

     
     @Override
     public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

    	View itemView = inflater.inflate(R.layout.row_card, viewGroup, false);
    	 
		return new CardViewHolder(itemView);
     }
 	
     
     @Override
     public void onBindViewHolder(CardViewHolder holder, final int i) {
    	 try {
				if (useResourceIds) {
					// Square cell a quarter of baseSize; for example, baseSize 1080 gives 270 by
					// 270 pixels, with the overlay hidden.
					holder.imageView.getLayoutParams().height = baseSize / 4;
					holder.imageView.getLayoutParams().width = baseSize / 4;
					holder.whitespaceLayout.setVisibility(View.GONE);
					if(i < drawableIds.length) {
						Glide.with(context).load(drawableIds[i]).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(holder.imageView);
					}
				} else {
					// For example, maxHeight 1920 and baseSize 1080 give a cell 274 high and 432
					// wide. The overlay gets the same size so it covers the image exactly.
					holder.imageView.getLayoutParams().height = maxHeight / 7;
					holder.imageView.getLayoutParams().width = (int) (baseSize / 2.5);
					holder.whitespaceLayout.getLayoutParams().height = maxHeight / 7;
					holder.whitespaceLayout.getLayoutParams().width = (int) (baseSize / 2.5);
					holder.imageView.setPadding(0, 0, 0, 0);
					// If lockedFlags is shorter than the position, visibility is left as the
					// recycled holder last had it.
					if (i < AppCache.lockedFlags.size()) {
						if (AppCache.lockedFlags.get(i)) {
							holder.whitespaceLayout.setVisibility(View.VISIBLE);
						} else {
							holder.whitespaceLayout.setVisibility(View.GONE);
						}
					}
					// A position past the end of samples keeps the sizing above but loads no
					// image.
					if (i >= samples.size()) {
						return;
					}
					SampleData sampleData = samples.get(i);
					Glide.with(context).load(sampleData.getDrawableId()).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(holder.imageView);
				}
			} catch (Exception e) {
				// binding errors are ignored
			}

 
     }

	/**
	 * Looks up the row's views once per inflated row so binding does not search the layout again.
	 */
	public class CardViewHolder extends RecyclerView.ViewHolder {
         ImageView imageView;
        CardView cardView;
        RelativeLayout whitespaceLayout;

         public CardViewHolder(View v) {
             super(v);
             imageView = v.findViewById(R.id.ivPic);
             cardView = v.findViewById(R.id.card_view);
             whitespaceLayout = v.findViewById(R.id.whitespace_rel);
          
         }
		}

}
