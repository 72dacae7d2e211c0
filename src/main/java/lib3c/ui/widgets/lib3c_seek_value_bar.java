package lib3c.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Seek bar over a value range with a step, showing the value and its unit. While the thumb moves
 * the changing listener follows; when it is released the background listener runs on a worker
 * thread and returns the value actually applied, then the changed listener gets it on the UI
 * thread. ChangeBackground is OnValueChangedListener under another name.
 */
public class lib3c_seek_value_bar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    public static final int DEFAULT_STATE = 0;

    public interface OnValueChangedListener {
        int onValueChanged(lib3c_seek_value_bar view, int value);
    }

    public interface ChangeBackground extends OnValueChangedListener {
    }

    public interface OnValueChangingListener {
        void onValueChanging(lib3c_seek_value_bar view, int value);
    }

    public int minValue = 0;
    public int maxValue = 100;
    public int step = 1;
    public int value;
    /** The value last asked for, kept so that a range set afterwards still shows it. */
    public int requested;
    public String unit = "";
    public Activity dialogContext;
    public final SeekBar seekBar;
    public final TextView valueView;
    public OnValueChangedListener changedListener;
    public OnValueChangedListener backgroundListener;
    public OnValueChangingListener changingListener;

    public lib3c_seek_value_bar(Context context) {
        this(context, null);
    }

    public lib3c_seek_value_bar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueView = new lib3c_text_view(context);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setValueRange(minValue, maxValue);
    }

    public void setDialogContext(Activity activity) {
        dialogContext = activity;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        setValue(requested);
    }

    public void setStep(int step) {
        this.step = Math.max(1, step);
        setValueRange(minValue, maxValue);
    }

    public void setValueRange(int min, int max) {
        minValue = min;
        maxValue = max;
        seekBar.setMax((max - min) / step);
        setValue(requested);
    }

    public void setValue(int value) {
        requested = value;
        this.value = Math.max(minValue, Math.min(maxValue, value));
        seekBar.setProgress((this.value - minValue) / step);
        showValue(this.value);
    }

    public int getValue() {
        return value;
    }

    public void showValue(int value) {
        valueView.setText(value + unit);
    }

    public void setOnValueChanged(OnValueChangedListener listener) {
        changedListener = listener;
    }

    public void setOnValueChangedBackground(OnValueChangedListener listener) {
        backgroundListener = listener;
    }

    public void setOnValueChanging(OnValueChangingListener listener) {
        changingListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            value = requested = minValue + progress * step;
            showValue(value);
            if (changingListener != null)
                changingListener.onValueChanging(this, value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        final int requested = value;
        final OnValueChangedListener background = backgroundListener;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final int applied = background != null ? background.onValueChanged(this, requested) : requested;
            handler.post(() -> {
                setValue(applied);
                if (changedListener != null)
                    changedListener.onValueChanged(this, applied);
            });
        }).start();
    }
}
