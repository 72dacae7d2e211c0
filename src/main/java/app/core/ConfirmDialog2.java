package app.core;

import android.app.AlertDialog;
import android.content.Context;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;

/**
 * Chooser of a widget data item: lists the items of the app's widget catalog with the current
 * value checked, and hands the value of the chosen one to whichever listener is set.
 */
public class ConfirmDialog2 {

    public interface ValueListener {
        void onValueSelected(int value);
    }

    public interface OnValueSelectedListener extends ValueListener {
    }

    public interface ValueCallback {
        void onValueChanged(int value);
    }

    public final Context context;
    public final String title;
    public final int current;
    public ValueListener listener;
    public ValueListener valueListener;
    public ValueCallback callback;
    /** Shows the items as single-choice rows with the current one checked. */
    public boolean selectable;
    /** Names each item with its category. */
    public boolean extended;
    /** Offers a "none" entry with the value startIndex before the items. */
    public boolean allowNone;
    /** Builds the item list when shown, titled by gaugeTitleRes. */
    public boolean gaugeList;
    public int gaugeTitleRes;
    public int startIndex;
    public AlertDialog dialog;
    public final ArrayList<Integer> values = new ArrayList<>();
    /** The catalog entry of each value, null for "none". */
    public final ArrayList<ColumnInfo> items = new ArrayList<>();

    public ConfirmDialog2(Context context, String title, int current) {
        this.context = context;
        this.title = title;
        this.current = current;
    }

    /** Lists every data item under its id, with "none" first when allowed. */
    public void initItems() {
        addItems(0);
    }

    /** Gauge values count from 1, 0 being no gauge. */
    public void initGaugeItems() {
        allowNone = true;
        startIndex = 0;
        addItems(1);
    }

    public void prepare() {
        initItems();
    }

    public void setup() {
        initItems();
    }

    public void setupList() {
        selectable = true;
        initItems();
    }

    public void setupButtons() {
        // Cancel is the only button; a choice closes the dialog.
    }

    private void addItems(int offset) {
        values.clear();
        items.clear();
        if (allowNone) {
            values.add(startIndex);
            items.add(null);
        }
        for (ColumnInfo item : WidgetDataLoader.loadDataInterface().getAvailableWidgets()) {
            values.add(item.index + offset);
            items.add(item);
        }
    }

    private String label(ColumnInfo item) {
        if (item == null)
            return context.getString(R.string.text_none);
        String name = context.getString(item.type);
        if (extended) {
            for (IntTriple category : WidgetDataLoader.loadDataInterface().getAvailableCategories())
                if (category.first == item.width)
                    return context.getString(category.second) + ": " + name;
        }
        return name;
    }

    public void show() {
        if (gaugeList || values.isEmpty())
            initItems();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(gaugeList ? context.getString(gaugeTitleRes) : title)
                .setNegativeButton(android.R.string.cancel, null);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = label(items.get(i));
        if (selectable)
            builder.setSingleChoiceItems(labels, values.indexOf(current), (d, which) -> choose(which));
        else
            builder.setItems(labels, (d, which) -> choose(which));
        dialog = builder.show();
    }

    private void choose(int which) {
        int value = values.get(which);
        dialog.dismiss();
        if (listener != null)
            listener.onValueSelected(value);
        if (valueListener != null)
            valueListener.onValueSelected(value);
        if (callback != null)
            callback.onValueChanged(value);
    }
}
