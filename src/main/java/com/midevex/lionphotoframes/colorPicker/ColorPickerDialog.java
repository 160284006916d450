/*
 * Keeps one current colour in a field. show() loads its red, green and blue parts into three
 * sliders, every slider change rebuilds the colour from all three, and OK hands the field to the
 * listener's one-argument method. Cancel does not restore the field, so a later show() on the same
 * instance starts from the last slider positions.
 */
package com.midevex.lionphotoframes.colorPicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.midevex.lionphotoframes.R;

/**
 * A plain colour picker: red, green and blue sliders with a preview, starting from the given
 * colour; OK reports the colour to the listener.
 */
public class ColorPickerDialog {

    public interface ColorPickerListener {
        void onColorSelected(int color);

        void onColorSelected(int color, Boolean fromUser);
    }

    private Context context;
    private int color;
    private ColorPickerListener listener;

    public ColorPickerDialog(Context context, int color, ColorPickerListener listener) {
        this.context = context;
        // Its alpha is kept until a slider moves; Color.rgb then makes the colour opaque.
        this.color = color;
        this.listener = listener;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.color_picker_dialog, null);
        final View preview = view.findViewById(R.id.picker_preview);
        final SeekBar red = view.findViewById(R.id.picker_red);
        final SeekBar green = view.findViewById(R.id.picker_green);
        final SeekBar blue = view.findViewById(R.id.picker_blue);
        // Set before the listeners are attached, so loading the sliders does not rewrite the
        // colour.
        red.setProgress(Color.red(color));
        green.setProgress(Color.green(color));
        blue.setProgress(Color.blue(color));
        preview.setBackgroundColor(color);
        SeekBar.OnSeekBarChangeListener changed = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Red 200, green 0x70 and blue 30 give 0xFFC8701E.
                color = Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
                preview.setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        red.setOnSeekBarChangeListener(changed);
        green.setOnSeekBarChangeListener(changed);
        blue.setOnSeekBarChangeListener(changed);
        new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the field at click time, after any slider changes.
                        listener.onColorSelected(color);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
