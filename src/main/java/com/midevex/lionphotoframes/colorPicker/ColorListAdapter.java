/*
 * Binds an array of colour strings to square TextView swatches in a RecyclerView. An empty string
 * becomes a white swatch marked "+", and any other string is parsed with Color.parseColor.
 */
package com.midevex.lionphotoframes.colorPicker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midevex.lionphotoframes.R;

/**
 * The colour swatches of the text dialog, square, sized from the screen height. Entry 0 (the
 * empty string) is the swatch that opens the colour picker.
 */
public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.SwatchHolder> {
    private Context context;
    private String[] colors;
    private int screenHeight, screenWidth;

    public ColorListAdapter(Context context, String[] colors, int screenHeight, int screenWidth) {
        this.context = context;
        this.colors = colors;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwatchHolder(LayoutInflater.from(context).inflate(R.layout.color_swatch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        // The smaller of a twelfth of the height and an eighth of the width: 1920 by 1080 gives
        // min(160, 135) = 135 px.
        int side = Math.min(screenHeight / 12, screenWidth / 8);
        holder.swatch.getLayoutParams().width = side;
        holder.swatch.getLayoutParams().height = side;
        // Any empty entry, not only entry 0, is drawn as the picker swatch.
        if (colors[position].length() == 0) {
            holder.swatch.setBackgroundColor(Color.WHITE);
            holder.swatch.setText("+");
        } else {
            // parseColor throws IllegalArgumentException for a string it cannot read, such as
            // "#12".
            holder.swatch.setBackgroundColor(Color.parseColor(colors[position]));
            // Clears a "+" left on a recycled holder.
            holder.swatch.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class SwatchHolder extends RecyclerView.ViewHolder {
        TextView swatch;

        public SwatchHolder(View v) {
            super(v);
            swatch = v.findViewById(R.id.swatch);
        }
    }
}
