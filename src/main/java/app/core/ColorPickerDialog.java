/*
 * Dialog for choosing an ARGB colour, kept in step across a colour wheel, a gradient, an alpha
 * strip and four 0–255 seek bars. onCreate inflates the layout and attaches four
 * ColorPickerListener instances to the wheel, gradient and alpha views. It also registers the
 * dialog itself for bar changes and button clicks. Each bar change runs applyColor, which rebuilds
 * the colour from the bars, pushes it to the three colour views and stores it through setColor. OK
 * or a wheel click hands currentColor to the ColorCallback, and the middle button hands over
 * middleColor; each of these and cancel dismiss the dialog.
 */
package app.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import ccc71.cpu.huawei.R;

import lib3c.ui.widgets.lib3c_color_alpha;
import lib3c.ui.widgets.lib3c_color_gradient;
import lib3c.ui.widgets.lib3c_color_view;
import lib3c.ui.widgets.lib3c_seek_value_bar;

public class ColorPickerDialog extends ThemedDialog implements View.OnClickListener, lib3c_seek_value_bar.OnValueChangedListener, lib3c_seek_value_bar.OnValueChangingListener {
    public lib3c_color_view colorWheel;
    public lib3c_seek_value_bar redBar;
    public lib3c_seek_value_bar greenBar;
    public lib3c_seek_value_bar blueBar;
    public lib3c_seek_value_bar alphaBar;
    public lib3c_color_gradient colorGradient;
    public lib3c_color_alpha colorAlpha;
    public ColorCallback listener;
    /**
     * Shown on the cancel swatch and loaded into the views in onCreate; cancel only dismisses and
     * does not return it.
     */
    public int initialColor;
    public int currentColor;
    /**
     * Stays null until setMiddleColor is called with a non-zero name; the middle button reports a
     * colour only when this is set.
     */
    public Integer middleColor;

    public ColorPickerDialog(Activity context, ColorCallback _listener, int _initialColor) {
        super(context);
        this.listener = _listener;
        this.initialColor = _initialColor;
    }

    /**
     * Without force this does nothing when color equals currentColor. Otherwise it stores the
     * colour and copies its four channels into the bars and the OK swatch.
     */
    public final void setColor(int color, boolean force) {
        if (currentColor != color || force) {
            currentColor = color;
            redBar.setValue(Color.red(color));
            greenBar.setValue(Color.green(color));
            blueBar.setValue(Color.blue(color));
            alphaBar.setValue(Color.alpha(color));

            View v = findViewById(R.id.color_ok);
            v.setBackgroundColor(color);
        }
    }

    public final void applyColor() {
        // Any exception thrown during the update is swallowed, so a bar callback never propagates
        // an error.
        try {
            int r = redBar.getValue();
            int g = greenBar.getValue();
            int b = blueBar.getValue();
            int a = alphaBar.getValue();

            if (Color.alpha(currentColor) == 0) {
                currentColor |= 0xff000000;
            }
            // Packs the channels as ARGB; for example a=255, r=16, g=32, b=48 gives 0xFF102030.
            int color = (a << 24) + (r << 16) + (g << 8) + b;

            colorGradient.setInitialColor(color);
            colorWheel.setInitialColor(color);
            colorAlpha.setInitialColor(color);
            setColor(color, false);
        } catch (Exception ignored) {
        }
    }

    /**
     * name is a string resource id; 0 keeps the middle option hidden and leaves middleColor
     * unchanged. The swatch and button are shown only when the color_middle view exists, but
     * middleColor is stored either way. Returns this so calls can be chained.
     */
    public ColorPickerDialog setMiddleColor(int name, int middleColor) {
        if (name != 0) {
            View frame = findViewById(R.id.color_middle);
            if (frame != null) {
                frame.setVisibility(View.VISIBLE);
                frame.setBackgroundColor(middleColor);
                Button button = (Button) (findViewById((R.id.button_middle)));
                button.setVisibility(View.VISIBLE);
                button.setText(name);
            }

            this.middleColor = middleColor;
        }

        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.button_ok) {
            if (listener != null) {
                listener.onColorPicked(currentColor);
            }
            dismiss();
        } else if (id == R.id.button_cancel) {
            dismiss();
        } else if (id == R.id.color_wheel) {
            if (listener != null) {
                listener.onColorPicked(currentColor);
            }
            dismiss();
        } else if (id == R.id.button_middle) {
            // With no middle colour set, the button only dismisses.
            if (middleColor != null) {
                if (listener != null) {
                    listener.onColorPicked(middleColor);
                }
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These four listeners, indexed 0 to 3, are attached below to wheel selection, gradient
        // updates, wheel change updates and alpha updates, in that order.
        final ColorPickerListener mListener = new ColorPickerListener(this, 0);
        final ColorPickerListener mListener2 = new ColorPickerListener(this, 1);
        final ColorPickerListener mListener3 = new ColorPickerListener(this, 2);
        final ColorPickerListener mListener4 = new ColorPickerListener(this, 3);

        setContentView(R.layout.color_dialog);
        View frame = findViewById(R.id.color_dialog);
        // Goes up two levels from the dialog's root frame and widens that container only when it
        // is a ViewGroup that has layout params.
        ViewParent p = frame.getParent();
        p = p.getParent();
        if (p instanceof ViewGroup) {
            ViewGroup layout = (ViewGroup) p;
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();

            // let the dialog wrap its content
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }

        colorWheel = findViewById(R.id.color_wheel);
        colorGradient = findViewById(R.id.color_gradient);
        colorAlpha = findViewById(R.id.color_alpha);
        redBar = findViewById(R.id.color_red);
        greenBar = findViewById(R.id.color_green);
        blueBar = findViewById(R.id.color_blue);
        alphaBar = findViewById(R.id.color_a);
        // Each bar takes the owning activity as dialog context and gets a unitless 0–255 range in
        // steps of 1, matching one 8-bit channel.
        redBar.setDialogContext(activity);
        greenBar.setDialogContext(activity);
        blueBar.setDialogContext(activity);
        alphaBar.setDialogContext(activity);
        redBar.setUnit("");
        redBar.setValueRange(0, 255);
        redBar.setStep(1);
        greenBar.setUnit("");
        greenBar.setValueRange(0, 255);
        greenBar.setStep(1);
        blueBar.setUnit("");
        blueBar.setValueRange(0, 255);
        blueBar.setStep(1);
        alphaBar.setUnit("");
        alphaBar.setValueRange(0, 255);
        alphaBar.setStep(1);

        colorWheel.setOnColorSelectedListener(mListener);
        colorWheel.setOnColorChangeUpdater(mListener3);

        colorGradient.setOnColorChangeUpdater(mListener2);
        colorAlpha.setOnColorChangeUpdater(mListener4);

        colorGradient.setInitialColor(initialColor);
        colorWheel.setInitialColor(initialColor);
        colorAlpha.setInitialColor(initialColor);

        View v = findViewById(R.id.color_cancel);
        v.setBackgroundColor(initialColor);

        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.button_middle).setOnClickListener(this);

        // The dialog listens both to settled values and to values during dragging, so the colour
        // updates live.
        redBar.setOnValueChanged(this);
        greenBar.setOnValueChanged(this);
        blueBar.setOnValueChanged(this);
        alphaBar.setOnValueChanged(this);

        redBar.setOnValueChanging(this);
        greenBar.setOnValueChanging(this);
        blueBar.setOnValueChanging(this);
        alphaBar.setOnValueChanging(this);

        setTitle(R.string.text_pick_color);
        // Forced so the bars and OK swatch are filled even when initialColor equals currentColor's
        // default of 0.
        setColor(initialColor, true);
    }

    /**
     * Bars report their value: the colour is rebuilt from the four channels.
     */
    @Override
    public int onValueChanged(lib3c_seek_value_bar bar, int value) {
        applyColor();
        // Returns the value unchanged, so the bar keeps what the user set.
        return value;
    }

    @Override
    public void onValueChanging(lib3c_seek_value_bar bar, int value) {
        applyColor();
    }

    public interface Marker {
    }

    /** ColorChangeListener, ColorCallback and ColorPickListener are one callback under three names. */
    public interface ColorChangeListener {
        void onColorPicked(int color);
    }

    public interface ColorPickListener extends ColorCallback {
    }

    public interface ColorCallback extends ColorChangeListener {
        /**
         * Callback when a color is picked.
         *
         * @param color the color picked
         */
        @Override
        void onColorPicked(int color);
    }
}
