/*
 * A colour chooser built entirely in code. Tapping one of nine fixed swatches reports that colour
 * at once through the one-argument callback. Moving the hue bar recolours a preview strip, and OK
 * reports that colour through the two-argument callback with fromPicker true. Both paths dismiss
 * the dialog and call the listener without a null check, so a listener must be given.
 */
package com.midevex.ghostprank.colorPicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.midevex.ghostprank.SplashScreen;

public class ColorPickerDialog extends Dialog {

    public interface ColorSelectListener {
        void onColorSelected(int color);

        void onColorSelected(int color, Boolean fromPicker);
    }

    /**
     * Callers that pick a swatch by index depend on this order; for example, index 2 is red.
     */
    static final int[] SWATCHES = {Color.BLACK, Color.WHITE, Color.RED, Color.parseColor("#FF9800"),
            Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    private ColorSelectListener listener;
    /**
     * Holds the caller's colour at first and is replaced on every hue-bar change, so pressing OK
     * without touching the bar returns the initial colour.
     */
    private int color;

    public ColorPickerDialog(Context context, int initialColor, ColorSelectListener listener) {
        super(context);
        this.listener = listener;
        color = initialColor;
    }

    // A row of swatches, then the free picker: a hue bar, its preview and OK
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The swatches are 32 dp square, and the preview strip is 32 dp tall.
        int size = SplashScreen.dpToPx(32);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout swatches = new LinearLayout(getContext());
        // Each click listener captures its own final swatch value.
        for (final int swatch : SWATCHES) {
            View swatchView = new View(getContext());
            swatchView.setBackgroundColor(swatch);
            swatchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorSelected(swatch);
                    dismiss();
                }
            });
            swatches.addView(swatchView, new LinearLayout.LayoutParams(size, size));
        }
        root.addView(swatches);

        // The root's children are, in order, the swatch row (0), the preview (1), the hue bar (2)
        // and OK (3), and tests reach them by these positions.
        final View preview = new View(getContext());
        preview.setBackgroundColor(color);
        root.addView(preview, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size));
        SeekBar hueBar = new SeekBar(getContext());
        // Progress is the hue in degrees at full saturation and value: 240 gives pure blue, and
        // both 0 and 360 give red.
        hueBar.setMax(360);
        hueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so a setProgress call from code updates the colour too.
                color = Color.HSVToColor(new float[]{progress, 1, 1});
                preview.setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(hueBar);
        Button ok = new Button(getContext());
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorSelected(color, true);
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
