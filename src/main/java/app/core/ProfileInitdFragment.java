/*
 * Edits the init.d bits of the profile held by the host at_device_profile_config activity through
 * switch buttons. onCreate keeps a weak reference to the host. onCreateView sets up only the first
 * two switches listed in InitdTweaks.buttonIds, from the matching bits of profileType, and hides
 * the rest. onSwitchChanged sets or clears a switch's bit directly on the profile.
 */
package app.core;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.lang.ref.WeakReference;

import lib3c.ui.profiles.at_device_profile_config;
import lib3c.ui.widgets.lib3c_switch_button;

public class ProfileInitdFragment extends BaseFragment implements lib3c_switch_button.OnSwitchChangedListener {
    public WeakReference<at_device_profile_config> profileRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if this fragment is hosted by any other activity
        // type.
        profileRef = new WeakReference<>((at_device_profile_config) getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setView2(inflater, container, R.layout.at_device_profile_config_initd);

        final at_device_profile_config profile = profileRef.get();
        if (profile == null)
            return rootView;

        Log.v("3c.profiles", "Loading init.d for profile type " + String.format("0x%08x", profile.profileType));
        int size = InitdTweaks.buttonIds.length;
        // InitdTweaks.masks is indexed in step with buttonIds, so it needs at least as many
        // entries.
        for (int i = 0; i < size; i++) {
            lib3c_switch_button toggleButton = rootView.findViewById(InitdTweaks.buttonIds[i]);
            long mask = InitdTweaks.masks[i];
            if (toggleButton != null) {
                // only the first two switches are offered here
                if (i > 1) {
                    toggleButton.setVisibility(View.GONE);
                } else {
                    // The long mask is boxed into a Long tag, which onSwitchChanged casts back;
                    // the checked state is set before the listener is registered.
                    toggleButton.setTag(mask);
                    toggleButton.setChecked((profile.profileType & mask) != 0);
                    toggleButton.setOnCheckedChangeListener(this);
                }
            }
        }

        return rootView;
    }

    @Override
    public void onSwitchChanged(lib3c_switch_button view, boolean isChecked) {
        boolean on = view.isChecked();
        long mask = (Long)view.getTag();

        final at_device_profile_config profile = profileRef.get();
        if (profile == null)
            return;

        if (on) {
            // With profileType 0x1 and mask 0x4, switching on gives 0x5 and switching off clears
            // it back to 0x1.
            profile.profileType |= mask;
        } else {
            profile.profileType &= ~mask;
        }

        Log.v("3c.profiles", "Updated profile type " + String.format("0x%08x", profile.profileType));
    }
}
