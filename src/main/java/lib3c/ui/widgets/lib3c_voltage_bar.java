package lib3c.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import app.core.DialogClickListener2;
import app.core.FormatUtils;

/**
 * Voltage of one frequency state: a title (the frequency, with the current and stock voltages
 * when known) above a value bar in mV, or in µV.
 */
public class lib3c_voltage_bar extends lib3c_seek_value_bar {
    public interface OnVoltageChangedListener {
        int adjustVoltage(lib3c_voltage_bar view, int newValue);

        void onVoltageChanged(lib3c_voltage_bar view, int newValue);
    }

    public final TextView titleView;
    public String title = "";

    public lib3c_voltage_bar(Context context) {
        this(context, null);
    }

    public lib3c_voltage_bar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new lib3c_label(context);
        addView(titleView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setUnit("mV");
    }

    public void setActivityContext(Activity activity) {
        setDialogContext(activity);
    }

    public void setMicroV(boolean microV) {
        setUnit(microV ? "µV" : "mV");
    }

    /** Shows the voltage without telling the listeners. */
    public void setMV(int mv) {
        showValueAt(mv);
    }

    /** Sets the typed voltage as it is. */
    @Override
    public DialogInterface.OnClickListener typedValueListener(EditText input) {
        return new DialogClickListener2(this, input);
    }

    public void setMVRange(int min, int max) {
        setValueRange(min, max);
    }

    public void setTitle(int frequency, int flag) {
        title = FormatUtils.formatFrequency(frequency);
        titleView.setText(title);
    }

    public void setTitle(int frequency, int current, int stock) {
        title = FormatUtils.formatFrequency(frequency);
        titleView.setText(title + " (" + current + "/" + stock + unit + ")");
    }

    /** Shows every column of the state's row after the title; column is the one edited. */
    public void setMulti(int column, int[] values) {
        StringBuilder sb = new StringBuilder(title);
        for (int i = 1; i < values.length; i++)
            sb.append(i == 1 ? " " : "/").append(i == column ? "[" + values[i] + "]" : String.valueOf(values[i]));
        titleView.setText(sb);
    }

    public void setOnVoltageChanged(final OnVoltageChangedListener listener) {
        setOnValueChanged(listener == null ? null : (view, value) -> {
            int adjusted = listener.adjustVoltage(this, value);
            if (adjusted != value)
                setMV(adjusted);
            listener.onVoltageChanged(this, adjusted);
            return adjusted;
        });
    }
}
