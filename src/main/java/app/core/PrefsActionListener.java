/*
 * A single listener that acts as a confirm-dialog result, a colour-picker callback and a
 * preference click listener. Four constructors set kind to 0 through 3. Only onResult reads kind.
 * The colour methods rely on which fields were filled. Kind 0 opens the system folder picker after
 * confirmation. Kind 1 opens a store page built from a prefix of a package name. A kind 3
 * instance, when its preference is clicked, opens a picker that starts from the stored gauge
 * colour. It passes its stored callback, which is a kind 2 instance, and that instance saves the
 * picked colour and tints its preference title.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.preference.Preference;

import ccc71.cpu.huawei.R;

import java.io.File;

import lib3c.widgets.WidgetUtils;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_gauge_colors_prefs;

public final class PrefsActionListener implements ConfirmDialog.ResultListener, ColorPickerDialog.ColorCallback, Preference.OnPreferenceClickListener
{
    /**
     * onResult runs the folder picker for 0 and the store link for any other value; the other two
     * methods ignore it.
     */
    public final int kind;
    /**
     * payload, requestCode and context are reused with different types and meanings for each kind,
     * and each method casts them to the types it expects.
     */
    public final Object payload;
    public final int requestCode;
    public final Object context;

    @Override
    public void onResult(boolean confirmed) {
        switch (kind) {
            case 0: {
                final String path = (String) payload;
                final Activity that = (Activity) context;
                final int requestCode = this.requestCode;
                if (confirmed) {
                    Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    // Asks for a persistable grant, so access to the chosen tree can be kept after
                    // the picker closes.
                    i.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    // EXTRA_INITIAL_URI exists only from API 26; older devices open the picker at
                    // its default location.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.fromFile(new File(path)));
                    // Starting the picker can throw, for example when no activity handles the
                    // intent; the failure is logged and a toast is shown instead.
                    try {
                        that.startActivityForResult(i, requestCode);
                    } catch (Exception e) {
                        Log.e("3c.ui", "Cannot grant URI on this device", e);
                        MessageUtil.showToast(that, R.string.text_op_failed, false);
                    }
                }
                return;
            }
            default: {
                final NavItem that =
                        (NavItem) payload;
                final int subStrCount =
                        requestCode;
                final Context modelName =
                        (Context) context;
                if (confirmed) {
                    // Keeps the first requestCode characters of the package name, e.g. "a.b.c.d"
                    // with 5 gives "a.b.c". A count longer than the name throws
                    // StringIndexOutOfBoundsException.
                    final String substring = that.packageName.substring(0, subStrCount);
                    ViewUtils.openUrl(modelName, modelName.getString(R.string.text_store_url) + substring);
                }
                return;
            }
        }
    }

    @Override
    public void onColorPicked(int pickedColor) {
        final lib3c_widget_gauge_colors_prefs that = (lib3c_widget_gauge_colors_prefs) payload;
        final int which = requestCode;
        final Preference preference = (Preference) context;
        // Saves the colour under the current widget id at the gauge index held in requestCode.
        WidgetUtils.setGaugeColor(that.activity, lib3c_widget_base_prefs.widgetId,
                which, pickedColor);
        SpannableString s = new SpannableString(preference.getTitle());
        // The span covers the whole title, so the preference label shows the picked colour.
        s.setSpan(new ForegroundColorSpan(pickedColor), 0, s.length(), 0);
        preference.setTitle(s);
        that.updateWidget();
    }

    @Override
    public boolean onPreferenceClick(Preference v) {
        final lib3c_widget_gauge_colors_prefs that = (lib3c_widget_gauge_colors_prefs) payload;
        final ColorPickerDialog.ColorCallback cb = (ColorPickerDialog.ColorCallback) context;
        final int which = requestCode;
        ColorPickerDialog picker = new ColorPickerDialog(that.activity, cb,
                WidgetUtils.getGaugeColor(that.activity, lib3c_widget_base_prefs.widgetId,
                        which));

        picker.show();
        // Sets the picker's middle choice, labelled automatic, to colour value 0.
        picker.setMiddleColor(R.string.automatic, 0);
        // Returning true marks the click as handled.
        return true;
    }

    public PrefsActionListener(NavItem item, int length, Context ctx) {
        this.kind = 1;
        this.payload = item;
        this.requestCode = length;
        this.context = ctx;
    }

    public PrefsActionListener(String path, Activity activity, int code) {
        this.kind = 0;
        this.payload = path;
        this.context = activity;
        this.requestCode = code;
    }

    public PrefsActionListener(lib3c_widget_gauge_colors_prefs prefs, int which, Preference preference) {
        this.kind = 2;
        this.payload = prefs;
        this.requestCode = which;
        this.context = preference;
    }

    public PrefsActionListener(lib3c_widget_gauge_colors_prefs prefs, ColorPickerDialog.ColorCallback callback, int which) {
        this.kind = 3;
        this.payload = prefs;
        this.context = callback;
        this.requestCode = which;
    }

}
