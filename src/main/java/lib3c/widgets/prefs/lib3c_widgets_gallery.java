/*
 * Horizontal selector over all placed widgets that shows one live preview per widget and reports
 * which widget the user picked. Construction loads the widget ids, then a background task builds
 * one preview view per id. Only after that does it attach the adapter and select currentWidgetId,
 * so an id set earlier is applied at that point. The adapter hands out these prebuilt previews by
 * position and binds each one to its widget id. When the selection changes, onItemSelected
 * reshapes the owning lib3c_widget_prefs screen for the new widget's type and starts a
 * WidgetPrefsLoadTask for it.
 */
package lib3c.widgets.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import androidx.preference.PreferenceScreen;

import app.core.BackgroundTask2;
import app.core.GalleryChangeListener;
import app.core.WidgetPrefsLoadTask;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;

import lib3c.widgets.WidgetUtils;
import lib3c.widgets.lib3c_widget_base;

@SuppressLint("InlinedApi")
public class lib3c_widgets_gallery extends Gallery implements AdapterView.OnItemSelectedListener {

    /**
     * Preview views indexed like widgetIds. The constructor's background task fills it, and
     * getView reads it under this list's own lock.
     */
    public final ArrayList<lib3c_widgets_preview> previews = new ArrayList<>();
    /**
     * The same list object as lib3c_widget_base.widgetIds at construction time, or an empty list
     * in edit mode. Gallery positions are indices into it.
     */
    public final ArrayList<Integer> widgetIds;
    public OnWidgetChangeListener changeListener;
    /**
     * Items and item ids equal their positions, which getCurrentWidget relies on to map the
     * selected id back to a widget id. Observers are not kept, so the gallery is never told about
     * changes to the list.
     */
    public SpinnerAdapter adapter = new SpinnerAdapter() {
        public int getCount() {
            return widgetIds.size();
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        // A recycled view is returned as it is, without rebinding. Otherwise the prebuilt preview
        // at that position is used, or a new one is made and stored in its slot. Only a freshly
        // picked view is bound to the widget id at its position.
        public View getView(int position, View convertView, ViewGroup parent) {
            lib3c_widgets_preview result;
            if (convertView != null) {
                Log.d("3c.widgets", "widget gallery " + this + " view for widget n°" + position + " = " + convertView);
                result = (lib3c_widgets_preview) convertView;
            } else {
                synchronized (previews) {
                    try {
                        if (previews.size() > position) {
                            result = previews.get(position);
                        } else {
                            result = null;
                        }
                        // A slot is missing when the background task has not added that many
                        // previews. The new view is then returned but not stored.
                        if (result == null) {

                            Log.d("3c.widgets", "widget gallery " + this + " creating view for widget n°" + position);
                            result = new lib3c_widgets_preview(context);
                            if (previews.size() > position) {
                                previews.set(position, result);
                            } else {
                                Log.w("3c.widgets", "Can't register widget preview, will leak!");
                            }
                        } else {
                            Log.d("3c.widgets", "widget gallery " + this + " view exists for widget n°" + position);
                            // Reused previews are reset to full opacity before being shown again.
                            result.setAlpha(1.0f);
                        }
                    } catch (Exception e) {
                        Log.e("3c.widgets", "Failed to get widget preview, creating fake one (leak)!", e);
                        result = new lib3c_widgets_preview(context);
                    }
                }
            }

            // The range check keeps an out-of-range position from indexing widgetIds.
            if (position >= 0 && position < widgetIds.size() && convertView == null) {
                Log.d("3c.widgets", "widget gallery " + this + " saving widget n°" + position + " = "+widgetIds.get(position));
                result.setWidgetId(widgetIds.get(position));
            } else {
                Log.e("3c.widgets", "widget gallery " + this + " cannot switch widget n°" + position+" / "+convertView);
            }

            return result;
        }

        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        public int getItemViewType(int position) {
            return -1;
        }

        public int getViewTypeCount() {
            return 1;
        }
    };

    /**
     * Kept so that getView can create previews.
     */
    public Context context;
    /**
     * Id of the widget the gallery should show or last reported. onItemSelected and setWidgetId
     * compare against it to skip repeat work.
     */
    public int currentWidgetId;

    /**
     * Instantiates a new lib3c widgets gallery.
     *
     * @param context
     *            the context
     */
    public lib3c_widgets_gallery(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new lib3c widgets gallery.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public lib3c_widgets_gallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new lib3c widgets gallery.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    public lib3c_widgets_gallery(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        this.previews.clear();

        // Layout editors get an empty list and no background work.
        if (this.isInEditMode()) {
            /*
             * In edit mode do not run background task
             */
            this.widgetIds = new ArrayList<>();
        } else {
            lib3c_widget_base.loadWidgetIds(context);

            this.widgetIds = lib3c_widget_base.widgetIds;

            // cache data
            final int count = this.widgetIds.size();

            // add all the widget preview views from background thread
            (new BackgroundTask2<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void... params) {
                    for (int i = 0; i < count; i++) {
                        final lib3c_widgets_preview preview = new lib3c_widgets_preview(context);
                        // Each preview fills the width and is 90 dp tall, for example 180 px at
                        // density 2.0.
                        preview.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, (int) (90 * getContext().getResources().getDisplayMetrics().density)));
                        previews.add(preview);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // set the adapter last
                    lib3c_widgets_gallery.this.setAdapter(adapter);
                    lib3c_widgets_gallery.this.setCurrentWidget(lib3c_widgets_gallery.this.currentWidgetId);
                }
            }).execute();
        }
    }

    /**
     * Refreshes only the selected view, cast to the preview type the adapter returns.
     */
    public void refreshSelected() {
        lib3c_widgets_preview preview = (lib3c_widgets_preview) this.getSelectedView();
        if (preview != null) {
            preview.refresh();
        }
    }

    /**
     * Gets the current widget ID.
     *
     * @return the current widget
     */
    public int getCurrentWidget() {
        // The selected item id equals its position, so it indexes widgetIds directly. Any
        // exception, such as an out-of-range index, yields 0.
        try {
            return widgetIds.get((int) this.getSelectedItemId());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Repeated selection of the same widget is ignored. Only a real change updates
        // currentWidgetId and, when a listener is set, reworks the screen.
        if (this.currentWidgetId == getCurrentWidget()) return;
        this.currentWidgetId = this.getCurrentWidget();
        if (this.changeListener != null) {
            int currentWidget = this.getCurrentWidget();
            // The listener must be a GalleryChangeListener whose fragment is a lib3c_widget_prefs
            // and whose screen is a PreferenceScreen. Any other listener type fails the cast.
            GalleryChangeListener listener = (GalleryChangeListener) this.changeListener;
            lib3c_widget_prefs prefs = (lib3c_widget_prefs) listener.fragment;
            PreferenceScreen screen = (PreferenceScreen) listener.screen;
            Log.d("3c.widgets", "Widget changing from " + lib3c_widget_base_prefs.widgetId + " to " + currentWidget);
            // Mirrors the type table in lib3c_widget_prefs.initPreferences: the three rate entries
            // are restored, then dropped by the new widget's type ordinal.
            prefs.settings.restorePreference(R.string.PREFSKEY_WIDGET_REFRESH_RATE);
            prefs.settings.restorePreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE);
            prefs.settings.restorePreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY);
            int ordinal = WidgetUtils.getWidgetType(prefs.settings, currentWidget).ordinal();
            if (ordinal == 1 || ordinal == 2) {
                prefs.settings.removePreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
                prefs.settings.removePreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
            } else if (ordinal == 4 || ordinal == 5) {
                prefs.settings.removePreference(screen, R.string.PREFSKEY_WIDGET_REFRESH_RATE, null);
                prefs.settings.removePreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
                prefs.settings.removePreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
            } else if (ordinal == 7) {
                prefs.settings.removePreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
                prefs.settings.removePreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
            }
            // Loading the new widget's settings into the screen is left to WidgetPrefsLoadTask.
            new WidgetPrefsLoadTask(prefs, currentWidget, screen).start(new Void[0]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Sets the current widget.
     *
     * @param widget_id
     *            the new current widget ID
     */
    public void setCurrentWidget(int widget_id) {
        // An id of -1 is ignored. Any other id is stored even when the list is empty or does not
        // contain it. The first matching position is selected with animation, and only if it is
        // not already selected.
        if (widget_id != -1) {
            this.currentWidgetId = widget_id;
            int count = this.widgetIds.size();
            if (count == 0) return;
            for (int i = 0; i < count; i++) {
                if (this.widgetIds.get(i) == this.currentWidgetId) {
                    if (this.getSelectedItemPosition() != i) {
                        this.setSelection(i, true);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sets the on widget change listener.
     *
     * @param listener
     *            the new on widget change listener
     */
    public void setOnWidgetChangeListener(OnWidgetChangeListener listener) {
        // Only stores the listener. onItemSelected later casts it to GalleryChangeListener to
        // reach its fragment and screen.
        this.changeListener = listener;
    }

    /**
     * Sets the widget ID to gallery.
     *
     * @param widget_id
     *            the widget to set
     */
    public void setWidgetId(int widget_id) {
        // The item-selected listener is detached while selecting, so this programmatic change does
        // not run onItemSelected and reload the screen. The gallery then attaches itself again as
        // that listener.
        if (this.currentWidgetId == widget_id) return;

        this.currentWidgetId = widget_id;
        this.setOnItemSelectedListener(null);
        this.setCurrentWidget(widget_id);
        this.setOnItemSelectedListener(this);
    }

    /**
     * Listener notified when the selected widget changes.
     */
    public interface OnWidgetChangeListener {
    }
}
