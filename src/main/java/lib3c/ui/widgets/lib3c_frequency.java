/*
 * Drop-down of frequencies. frequencies holds the given list, values the shown list with an
 * optional leading 0, and frequency the current value, which need not be among the choices.
 * setFrequency sets the selected index and the text directly instead of calling setSelected, so
 * showing a value never calls the drop-down listener. A chosen entry is applied on a worker thread
 * by onEntryChosen, and the result is shown through setFrequency once it is posted back.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import app.core.FormatUtils;

/**
 * Frequency picker (kHz). A tap lists the frequencies; the chosen one goes first to the
 * background listener on a worker thread, which returns the frequency actually applied, then the
 * picker shows that value and calls the changed listener on the UI thread.
 * OnFrequencyChangeListener, OnFrequencyListener and OnFrequencyChangedListener share the
 * int(view, frequency) shape; OnFrequencyChangedListener also has the void(view) shape called
 * once the change is done.
 */
public class lib3c_frequency extends lib3c_drop_down {
    public interface OnFrequencyChangeListener {
        int onFrequencyChanged(lib3c_frequency view, int frequency);
    }

    public interface OnFrequencyListener extends OnFrequencyChangeListener {
    }

    public interface OnFrequencyChangedListener extends OnFrequencyChangeListener {
        @Override
        default int onFrequencyChanged(lib3c_frequency view, int frequency) {
            return frequency;
        }

        /**
         * Called on the UI thread after the picker shows the applied value; the view never calls
         * the int form on this listener.
         */
        default void onFrequencyChanged(lib3c_frequency view) {
        }
    }

    /**
     * This is not a subtype of OnFrequencyChangeListener, so it reaches backgroundListener only
     * through a class that implements both; onEntryChosen checks for it first.
     */
    public interface OnFrequencyChangedBackgroundListener {
        int onFrequencyChangedBackground(lib3c_frequency view, int frequency);
    }

    public interface FrequencyMapper {
        int mapFrequency(lib3c_frequency view, int frequency);
    }

    public int[] frequencies;
    public int[] values;
    /**
     * The value shown in the text; it is kept even when no entry matches it.
     */
    public int frequency;
    /**
     * Stays 0 until setReduced first records the original text size.
     */
    public float normalTextSize;
    public OnFrequencyChangeListener backgroundListener;
    public OnFrequencyChangedListener changedListener;

    public lib3c_frequency(Context context) {
        this(context, null);
    }

    public lib3c_frequency(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrequencies(int[] frequencies) {
        setFrequencies(frequencies, false);
    }

    /**
     * withUnset adds a first entry for frequency 0, "not set".
     */
    public void setFrequencies(int[] frequencies, boolean withUnset) {
        this.frequencies = frequencies;
        // With withUnset, every frequency moves down one slot: {300000, 600000} becomes values {0,
        // 300000, 600000}.
        int offset = withUnset ? 1 : 0;
        values = new int[frequencies.length + offset];
        String[] labels = new String[values.length];
        if (withUnset)
            labels[0] = FormatUtils.formatFrequency(0);
        for (int i = 0; i < frequencies.length; i++) {
            values[i + offset] = frequencies[i];
            labels[i + offset] = FormatUtils.formatFrequency(frequencies[i]);
        }
        setEntries(labels);
        // Reapplies the current frequency, so the selection and the text match the new list after
        // setEntries cleared both.
        setFrequency(frequency);
    }

    public int[] getFrequencies() {
        return frequencies;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
        // Reset first, so a frequency that is not in the list leaves nothing selected.
        selected = -1;
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                // There is no break, so with duplicate values the last match is selected.
                if (values[i] == frequency)
                    selected = i;
            }
        }
        // The text always shows the frequency itself, even when it matches no entry.
        setText(FormatUtils.formatFrequency(frequency));
    }

    public int getFrequency() {
        return frequency;
    }

    public void setOnFrequencyChanged(OnFrequencyChangedListener listener) {
        changedListener = listener;
    }

    /**
     * Takes any int(view, frequency) listener, or an OnFrequencyChangedBackgroundListener.
     */
    public void setOnFrequencyChangedBackground(OnFrequencyChangeListener listener) {
        backgroundListener = listener;
    }

    /** Smaller text on small screens. */
    public void setReduced(boolean reduced) {
        // Captured only once, so repeated calls scale from the original size and do not compound:
        // 40 px becomes 32 px every time, never 25.6 px.
        if (normalTextSize == 0)
            normalTextSize = getTextSize();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, reduced ? normalTextSize * 0.8f : normalTextSize);
    }

    public void setRTL(boolean rtl) {
        // Vertical centring is kept whichever side the text aligns to.
        setGravity((rtl ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onEntryChosen(int position) {
        // Read on the UI thread before the worker starts; with the unset entry, position 0
        // requests 0.
        final int requested = values[position];
        // Copied, so a listener set after the tap does not affect this change.
        final OnFrequencyChangeListener background = backgroundListener;
        // Results are posted back to the main looper because views may only be updated on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each choice starts its own thread, so the results of overlapping choices are shown in
        // the order their threads finish.
        new Thread(() -> {
            int applied = requested;
            // The background form is checked first, so an object that implements both interfaces
            // gets only onFrequencyChangedBackground.
            if (background instanceof OnFrequencyChangedBackgroundListener)
                applied = ((OnFrequencyChangedBackgroundListener) background).onFrequencyChangedBackground(this, requested);
            else if (background != null)
                applied = background.onFrequencyChanged(this, requested);
            // Without any background listener, the requested value is shown as applied.
            final int result = applied;
            // changedListener is read when the posted task runs, not when the entry was chosen.
            handler.post(() -> {
                setFrequency(result);
                if (changedListener != null)
                    changedListener.onFrequencyChanged(this);
            });
        }).start();
    }
}
