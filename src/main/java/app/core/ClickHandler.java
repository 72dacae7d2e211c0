/*
 * Routes a view click to one of four actions, chosen by which constructor built the handler: kind
 * is fixed per constructor, and target holds the matching object, which onClick casts back. A load
 * task's click opens a web page in its fragment's activity, but only while the clicked view is on
 * screen. A voltage task's click goes to SaveSoc. An activity's click opens the settings screen on
 * the help fragment and then drops the shared interstitial ad. A voltage fragment's click calls
 * applyVoltages(-2).
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import lib3c.ads.AdsEnabler;
import lib3c.ui.lib3c_app_settings;

public final class ClickHandler implements View.OnClickListener {

    /**
     * kind selects the branch in onClick: 0 is an activity, 1 a voltage fragment, 2 a load task
     * and 3 a voltage task. target must have the type that matches kind, or the cast in onClick
     * fails.
     */
    public final int kind;
    public final Object target;

    public ClickHandler(VoltageFragment.LoadTask loadTask) {
        this.kind = 2;
        this.target = loadTask;
    }

    public ClickHandler(Activity activity) {
        this.kind = 0;
        this.target = activity;
    }

    public ClickHandler(VoltageTask voltageTask) {
        this.kind = 3;
        this.target = voltageTask;
    }

    public ClickHandler(VoltageFragment voltageFragment) {
        this.kind = 1;
        this.target = voltageFragment;
    }

    @Override
    public final void onClick(View clickedView) {
        int i = this.kind;
        int flag;
        if (i == 2) {
            VoltageFragment.LoadTask loadTask = (VoltageFragment.LoadTask) this.target;
            flag = VoltageFragment.LoadTask.FLAG;
            // isShown is true only when the view and all its ancestors are visible and attached,
            // so a click on a hidden view opens nothing.
            if (clickedView.isShown()) {
                String str = "https://vendor.example/android/?q=node/1206";
                ViewUtils.openUrl(loadTask.fragment.getActivity(), str);
            }
        } else if (i == 3) {
            // The GPU voltage page's save button: SaveSoc asks for the name and saves under it.
            new SaveSoc((VoltageTask) this.target).onClick(clickedView);
        } else if (i == 0) {
            String str3;
            Activity activity = (Activity) this.target;
            try {
                // The settings activity class is found by reflection: a new lib3c_app_settings is
                // created and its no-argument getSettingsActivity is invoked. Any exception in
                // this chain or in the launch lands in the catch and is only logged.
                Object newInstance = ((lib3c_app_settings) lib3c_app_settings.class.newInstance());
                Class cls = (Class) lib3c_app_settings.class.getMethod("getSettingsActivity", new Class[0]).invoke(newInstance, new Object[0]);
                Intent intent = new Intent(activity, cls);
                // The :android:show_fragment extra asks the settings activity to open straight on
                // the named help fragment.
                intent.putExtra(":android:show_fragment", "lib3c.ui.settings.fragments.lib3c_help_fragment");
                str3 = "app.ads";
                Log.d(str3, "Launching settings for " + "lib3c.ui.settings.fragments.lib3c_help_fragment");
                activity.startActivity(intent);
            } catch (Exception unused) {
                str3 = "Failed to load settings for ";
                String str = "app.ads";
                Log.e(str, str3 + "lib3c.ui.settings.fragments.lib3c_help_fragment");
            }
            // This runs whether or not the launch succeeded. The full-screen callback is cleared
            // before the static reference is nulled, so the ad no longer calls back into this
            // code.
            InterstitialAd interstitialAd = AdsEnabler.interstitialAd;
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(null);
                AdsEnabler.interstitialAd = null;
            }
        } else if (i == 1) {
            flag = VoltageFragment.NONE;
            ((VoltageFragment) this.target).applyVoltages(-2);
        }
    }
}
