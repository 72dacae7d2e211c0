/*
 * Drives widget content preferences in two stages. As a click listener, it opens a ConfirmDialog2
 * seeded with the stored value of one widget slot. As that dialog's value listener, it writes the
 * chosen value back. The type field picks the stage and the slot: click types 3 to 8 and the
 * default attach a new instance of this class with a type of 10 or above, while types 0, 1 and 2
 * hand the result to lib3c_widget_content_prefs.PreferenceListener instead. Every read and write
 * is keyed by the static lib3c_widget_base_prefs.widgetId, so that id must already name the widget
 * being edited.
 */
package app.core;

import android.util.Log;

import androidx.preference.Preference;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.WidgetUtils;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * All four fields are final, so an instance serves one preference in one stage; the click handlers
 * build a fresh instance for the value stage rather than reusing this one.
 */
public final class PreferenceActionListener implements Preference.OnPreferenceClickListener, ConfirmDialog2.OnValueSelectedListener
{
   public final Preference preference;
   public final lib3c_widget_content_prefs prefs;
   public final lib3c_ui_settings settings;
   /**
    * Selects the behaviour: onPreferenceClick handles 0 to 8 and sends any other value to its
    * first-data default, while onValueSelected handles 10 to 15 and sends 16 or any other value to
    * its gauge-text default.
    */
   public final int type;
   
   public PreferenceActionListener(lib3c_widget_content_prefs prefs, lib3c_ui_settings settings, Preference p, int type) {
      this.type = type;
      
      // All types share the same fields
      switch (this.type) {
         // The lone default branch runs for every type, so each final field is assigned whatever
         // type is passed.
         default:
         this.prefs = prefs;
         this.settings = settings;
         preference = p;
      }
   }

   /**
    * Always returns true to mark the click as handled; it only shows the dialog, and storing the
    * choice is left to the listener the dialog is given.
    */
   @Override
   public boolean onPreferenceClick(Preference preference) {
      switch (this.type) {
         case 1: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            // The dialog opens on the slot's current stored value for the active widget; the title
            // is cast to String, so a preference title of another CharSequence type would fail the
            // cast.
            ConfirmDialog2 dialog = new ConfirmDialog2(settings, (String) p.getTitle(), WidgetUtils.getSecondData(settings, lib3c_widget_base_prefs.widgetId));
            dialog.initItems();
            dialog.extended = true;
            // The choice goes to the content prefs' own listener with code 1 rather than back into
            // this class.
            dialog.listener = new lib3c_widget_content_prefs.PreferenceListener(prefs, settings, 1);
            dialog.show();
            return true;
         }
         case 3: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            ConfirmDialog2 dialog = new ConfirmDialog2(settings, (String) p.getTitle(), WidgetUtils.getGaugeTextData(settings, lib3c_widget_base_prefs.widgetId));
            // No initItems call here; the gauge list flag and gauge title resource configure the
            // dialog instead, and the choice returns as type 16, which onValueSelected handles in
            // its default gauge-text branch.
            dialog.gaugeList = true;
            dialog.gaugeTitleRes = R.string.prefs_title_widget_gauge;
            dialog.listener = new PreferenceActionListener(prefs, settings, p, 16);
            dialog.show();
            return true;
         }
         case 4: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            ConfirmDialog2 dialog = new ConfirmDialog2(settings, (String) p.getTitle(), WidgetUtils.getGaugeData(settings, lib3c_widget_base_prefs.widgetId));
            // initGaugeItems builds the list for the gauge slot, and the choice returns as type
            // 13, which stores it and picks a matching gauge format.
            dialog.initGaugeItems();
            dialog.listener = new PreferenceActionListener(prefs, settings, p, 13);
            dialog.show();
            return true;
         }
         case 5: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            ConfirmDialog2 dialog = new ConfirmDialog2(settings, (String) p.getTitle(), WidgetUtils.getTopLeftData(settings, lib3c_widget_base_prefs.widgetId));
            dialog.initItems();
            dialog.extended = true;
            dialog.listener = new PreferenceActionListener(prefs, settings, p, 10);
            dialog.show();
            return true;
         }
         case 6: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            ConfirmDialog2 dialog = new ConfirmDialog2(settings, (String) p.getTitle(), WidgetUtils.getTopRightData(settings, lib3c_widget_base_prefs.widgetId));
            dialog.initItems();
            dialog.extended = true;
            dialog.listener = new PreferenceActionListener(prefs, settings, p, 14);
            dialog.show();
            return true;
         }
         case 7: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            ConfirmDialog2 dialog = new ConfirmDialog2(settings, (String) p.getTitle(), WidgetUtils.getBottomLeftData(settings, lib3c_widget_base_prefs.widgetId));
            dialog.initItems();
            dialog.extended = true;
            dialog.listener = new PreferenceActionListener(prefs, settings, p, 12);
            dialog.show();
            return true;
         }
         case 8: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            ConfirmDialog2 dialog = new ConfirmDialog2(settings, (String) p.getTitle(), WidgetUtils.getBottomRightData(settings, lib3c_widget_base_prefs.widgetId));
            dialog.initItems();
            dialog.extended = true;
            dialog.listener = new PreferenceActionListener(prefs, settings, p, 15);
            dialog.show();
            return true;
         }
         // Third data slot; as in case 1 the choice goes to PreferenceListener, here with code 2.
         case 0:{
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            ConfirmDialog2 dialog = new ConfirmDialog2(settings, (String) p.getTitle(), WidgetUtils.getThirdData(settings, lib3c_widget_base_prefs.widgetId));
            dialog.initItems();
            dialog.extended = true;
            dialog.listener = new lib3c_widget_content_prefs.PreferenceListener(prefs, settings, 2);
            dialog.show();
            return true;
         }
         // Any unlisted type, including 9 and the value-stage types 10 and above, edits the first
         // data slot in extended mode and returns the choice as type 11.
         default: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            ConfirmDialog2 dialog = new ConfirmDialog2(settings, (String) p.getTitle(), WidgetUtils.getFirstData(settings, lib3c_widget_base_prefs.widgetId));
            dialog.initItems();
            dialog.extended = true;
            dialog.listener = new PreferenceActionListener(prefs, settings, p, 11);
            dialog.show();
            return true;
         }
         case 2: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            ConfirmDialog2 dialog = new ConfirmDialog2(settings, (String) p.getTitle(), WidgetUtils.getFirstData(settings, lib3c_widget_base_prefs.widgetId));
            // Also edits the first data slot, but it allows a none entry and lowers startIndex by
            // one before initItems runs, leaves extended unset, and sends the choice to
            // PreferenceListener with code 0.
            dialog.allowNone = true;
            dialog.startIndex--;
            dialog.initItems();
            dialog.listener = new lib3c_widget_content_prefs.PreferenceListener(prefs, settings, 0);
            dialog.show();
            return true;
         }
      }
   }

   /**
    * Each branch compares the choice with the stored value. Only on a change does it store the
    * choice as a decimal string, set the summary from the value read back, and call
    * onDataSelected. refreshWidget runs in every branch, even when nothing changed.
    */
   @Override
   public void onValueSelected(int value) {
      switch (this.type) {
         // Type 10 edits the top-left slot; 11 edits the first data, 12 bottom-left, 14 top-right,
         // 15 bottom-right, and the default the gauge text.
         case 10: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            String key = String.valueOf(value);
            if (WidgetUtils.getTopLeftData(settings, lib3c_widget_base_prefs.widgetId) != value) {
               WidgetUtils.setTopLeftData(settings, lib3c_widget_base_prefs.widgetId, key);
               // The summary is built from the value read back after the write, so it names what
               // was stored rather than the raw selection.
               p.setSummary(WidgetUtils.getDataName(settings, WidgetUtils.getTopLeftData(settings, lib3c_widget_base_prefs.widgetId)));
               prefs.onDataSelected(value);
            }
            prefs.refreshWidget();
            return;
         }
         case 11: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            String key = String.valueOf(value);
            if (WidgetUtils.getFirstData(settings, lib3c_widget_base_prefs.widgetId) != value) {
               WidgetUtils.setFirstData(settings, lib3c_widget_base_prefs.widgetId, key);
               p.setSummary(WidgetUtils.getDataName(settings, WidgetUtils.getFirstData(settings, lib3c_widget_base_prefs.widgetId)));
               // Integer.parseInt(key) returns value unchanged, so this passes the same number as
               // the branches that use value directly.
               prefs.onDataSelected(Integer.parseInt(key));
            }
            prefs.refreshWidget();
            return;
         }
         case 12: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            String key = String.valueOf(value);
            if (WidgetUtils.getBottomLeftData(settings, lib3c_widget_base_prefs.widgetId) != value) {
               WidgetUtils.setBottomLeftData(settings, lib3c_widget_base_prefs.widgetId, key);
               p.setSummary(WidgetUtils.getDataName(settings, WidgetUtils.getBottomLeftData(settings, lib3c_widget_base_prefs.widgetId)));
               prefs.onDataSelected(value);
            }
            prefs.refreshWidget();
            return;
         }
         // Stored gauge values sit one above a data index: selecting 5 stores "5", names data 4 in
         // the summary and passes 4 to onDataSelected.
         case 13: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            Log.v("3c.widgets", "Selected gauge data: " + value);
            String key = String.valueOf(value);
            if (WidgetUtils.getGaugeData(settings, lib3c_widget_base_prefs.widgetId) != value) {
               Log.v("3c.widgets", "Set gauge data: " + key + " = " + WidgetUtils.getDataName(settings, value - 1));
               WidgetUtils.setGaugeData(settings, lib3c_widget_base_prefs.widgetId, key);
               p.setSummary(WidgetUtils.getDataName(settings, WidgetUtils.getGaugeData(settings, lib3c_widget_base_prefs.widgetId) - 1));
               prefs.onDataSelected(Integer.parseInt(key) - 1);

               // gauge format per selected data
               int[][] gauges = new int[][]{
                       {0, 3},
                       {42, 10},
                       {43, 10},
                       {1, 3},
                       {6, 21},
                       {3, 3},
                       {27, 13},
                       {2, 13},
                       {4, 13},
                       {5, 13},
                       {12, 13},
                       {40, 13},
                       {9, 13},
                       {10, 13},
                       {11, 13},
                       {13, 13},
                       {41, 13},
                       {14, 128},
                       {8, 3},
                       {18, 128},
                       {101, 128},
                       {102, 128}
               };
               // Each row pairs a stored gauge value with a format. The lookup uses the stored
               // value itself, not value minus one, so selecting 5 matches the row {5, 13} and
               // sets format 13. A value with no row leaves the format unchanged, and since the
               // first column has no duplicates, at most one row matches.
               try {
                  int v = Integer.parseInt(key);
                  // The bound 22 equals the number of rows in gauges, so adding a row means
                  // raising it as well.
                  for (int cur = 0; cur < 22; cur++) {
                     if (gauges[cur][0] == v) {
                        WidgetUtils.setGaugeFormat(settings, lib3c_widget_base_prefs.widgetId, gauges[cur][1]);
                     }
                  }
               } catch (Exception ignored) {
               }
            }
            prefs.refreshWidget();
            return;
         }
         case 14: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            String key = String.valueOf(value);
            if (WidgetUtils.getTopRightData(settings, lib3c_widget_base_prefs.widgetId) != value) {
               WidgetUtils.setTopRightData(settings, lib3c_widget_base_prefs.widgetId, key);
               p.setSummary(WidgetUtils.getDataName(settings, WidgetUtils.getTopRightData(settings, lib3c_widget_base_prefs.widgetId)));
               prefs.onDataSelected(value);
            }
            prefs.refreshWidget();
            return;
         }
         case 15: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            String key = String.valueOf(value);
            if (WidgetUtils.getBottomRightData(settings, lib3c_widget_base_prefs.widgetId) != value) {
               WidgetUtils.setBottomRightData(settings, lib3c_widget_base_prefs.widgetId, key);
               p.setSummary(WidgetUtils.getDataName(settings, WidgetUtils.getBottomRightData(settings, lib3c_widget_base_prefs.widgetId)));
               prefs.onDataSelected(value);
            }
            prefs.refreshWidget();
            return;
         }
         // Reached for type 16, which case 3 of onPreferenceClick attaches, and for any other
         // unlisted type; it stores the gauge text slot without the one-off offset used for gauge
         // data.
         default: {
            lib3c_widget_content_prefs prefs = this.prefs;
            lib3c_ui_settings settings = this.settings;
            Preference p = this.preference;
            String key = String.valueOf(value);
            if (WidgetUtils.getGaugeTextData(settings, lib3c_widget_base_prefs.widgetId) != value) {
               WidgetUtils.setGaugeTextData(settings, lib3c_widget_base_prefs.widgetId, key);
               p.setSummary(WidgetUtils.getDataName(settings, WidgetUtils.getGaugeTextData(settings, lib3c_widget_base_prefs.widgetId)));
               prefs.onDataSelected(Integer.parseInt(key));
            }
            prefs.refreshWidget();
            return;
         }
      }
   }
}
