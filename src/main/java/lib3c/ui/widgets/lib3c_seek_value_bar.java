package lib3c.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.DialogClickListener2;
import app.core.DialogFactory;
import app.core.ThemedAlertBuilder;
import ccc71.cpu.huawei.R;

/**
 * Seek bar over a value range with a step, showing the value and its unit. While the thumb moves
 * the changing listener follows; when it is released the background listener runs on a worker
 * thread and returns the value actually applied, then the changed listener gets it on the UI
 * thread. setValue reaches them in the same way when it changes the value. Where a screen gives a
 * dialog context, a tap on the value asks for it to be typed in. ChangeBackground is
 * OnValueChangedListener under another name.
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
        valueView.setOnClickListener(activity == null ? null : v -> askValue());
    }

    /** A dialog with one number field; its OK sets the typed number as the value. */
    public void askValue() {
        if (!isEnabled())
            return;
        EditText input = new lib3c_edit_text(dialogContext);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        input.setText(String.valueOf(value));
        ThemedAlertBuilder builder = DialogFactory.create(dialogContext);
        builder.withTitle(R.string.text_select_value);
        builder.withView(input);
        builder.withPositiveButton(android.R.string.ok, typedValueListener(input));
        builder.withNegativeButton(android.R.string.cancel, null);
        builder.showDialog(true);
    }

    /** Sets the typed number, clamped to the range. */
    public DialogInterface.OnClickListener typedValueListener(EditText input) {
        return new DialogClickListener2(this, input);
    }

    public void setUnit(String unit) {
        this.unit = unit;
        showValueAt(requested);
    }

    public void setStep(int step) {
        this.step = Math.max(1, step);
        setValueRange(minValue, maxValue);
    }

    public void setValueRange(int min, int max) {
        minValue = min;
        maxValue = max;
        seekBar.setMax((max - min) / step);
        showValueAt(requested);
    }

    /** Moves the bar to the value; a changed value reaches the listeners as a drag's does. */
    public void setValue(int value) {
        int shown = this.value;
        showValueAt(value);
        if (this.value != shown)
            applyValue(this.value);
    }

    /** Moves the bar to the value without telling the listeners. */
    public void showValueAt(int value) {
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
        applyValue(value);
    }

    /** The listeners that are set now get the value: the background one first, on a worker thread. */
    public void applyValue(final int requested) {
        final OnValueChangedListener background = backgroundListener;
        final OnValueChangedListener changed = changedListener;
        if (background == null && changed == null)
            return;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final int applied = background != null ? background.onValueChanged(this, requested) : requested;
            handler.post(() -> {
                if (applied != requested)
                    showValueAt(applied);
                if (changed != null)
                    changed.onValueChanged(this, applied);
            });
        }).start();
    }
}
