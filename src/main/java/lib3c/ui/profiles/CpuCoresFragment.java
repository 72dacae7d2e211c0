/*
 * Shows one editable row per CPU core for a CPU profile and writes each row's edits back into that
 * profile. The fragment takes its Profile from the hosting at_device_profile_config activity, or
 * makes an empty one. It loads the core count and governor list from CpuManager on a background
 * task, then installs a CoreAdapter on the core list. The adapter builds or reuses
 * lib3c_config_cpu_core rows in getView, tags each row with the profile and fills it from the
 * profile's fields. onCoreChanged maps the row's values back. Core 0 is driven by the profile's
 * single governor and frequency fields, while other cores use per-core arrays that are grown,
 * cleared or dropped as rows change.
 */
package lib3c.ui.profiles;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.core.BackgroundTask2;
import app.core.CpuManager;
import app.core.Profile;
import app.core.SearchFragment;

import ccc71.cpu.huawei.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * cpuProfile is the profile that every row edits; when the activity's config is non-null it is
 * that same object, so row edits change the activity's config directly.
 */
public class CpuCoresFragment extends SearchFragment {
    public Profile cpuProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When getActivity() returns null, cpuProfile keeps whatever value it already had.
        at_device_profile_config act = (at_device_profile_config) getActivity();
        if (act != null) {
            cpuProfile = act.config;
            if (cpuProfile == null) {
                cpuProfile = new Profile(null);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The profile is looked up again before inflating; the background task reads cpuProfile
        // later, when onPostExecute builds the adapter.
        at_device_profile_config act = (at_device_profile_config) getActivity();
        if (act != null) {
            cpuProfile = act.config;
            if (cpuProfile == null) {
                cpuProfile = new Profile(null);
            }
        }

        setView2(inflater, container, R.layout.at_device_profile_config_cpu);

        // Load CPU data in the background, then fill the core list
        new BackgroundTask2<Context, Void, Void>(10) {
            // These fields carry the results of the background load; doInBackground writes them
            // and onPostExecute reads them.
            public CpuManager cpuInfo;
            public int count;
            public String[] governors;

            @SuppressWarnings("SingleStatementInBlock")
            @Override
            public Void doInBackground(Context... params) {
                // CpuManager is built and queried off the UI thread; count becomes the number of
                // list rows and governors the choices given to new rows.
                cpuInfo = new CpuManager(CpuCoresFragment.this.getAppContext());
                count = cpuInfo.getMaxCpuCount();
                governors = cpuInfo.getGovernors(false);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                ListView lv = rootView.findViewById(R.id.lv_cores);
                // The adapter captures cpuProfile as it is when the load finishes, which is null
                // if onDestroy has already cleared it; getView handles a null profile.
                lv.setAdapter(new CoreAdapter(CpuCoresFragment.this, cpuInfo, count, governors, cpuProfile));
            }
        }.execute(getAppContext());

        // The view is returned before the list has an adapter, so the core list stays empty until
        // the background task finishes.
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Only the fragment's reference is dropped; an adapter that was already created keeps its
        // own reference in CoreAdapter.profile.
        if (cpuProfile != null) {
            cpuProfile = null;
        }
        super.onDestroy();
    }

    /**
     * Adapter for the core list and listener for row edits; it holds the fragment through a
     * WeakReference, so the adapter does not keep the fragment reachable.
     */
    public static class CoreAdapter extends BaseAdapter implements lib3c_config_cpu_core.CoreConfigListener {
        public WeakReference<CpuCoresFragment> fragmentRef;
        public CpuManager cpuInfo;
        public int coreCount;
        public String[] governors;
        public Profile profile;

        public CoreAdapter(CpuCoresFragment fragment, CpuManager cpuInfo, int coreCount, String[] governors, Profile src) {
            fragmentRef = new WeakReference<>(fragment);
            this.cpuInfo = cpuInfo;
            this.coreCount = coreCount;
            this.governors = governors;
            this.profile = src;
        }

        @SuppressWarnings("SingleStatementInBlock")
        @Override
        public void onCoreChanged(lib3c_config_cpu_core config) {
            // transforms config back into profile
            int core = config.getCore();
            // The target profile comes from the row's tag, set in getView, so edits go to the
            // profile the row was bound with.
            Profile dp = (Profile) config.getTag();

            // For core 0, the row's values go into the single main fields and are mirrored into
            // slot 0 of any per-core array that exists.
            if (core == 0) {
                dp.cpu_governor = config.getGovernor();
                dp.cpu_min_frequency = config.getMinFrequency();
                dp.cpu_max_frequency = config.getMaxFrequency();
                if (dp.cpu_governors != null)
                    dp.cpu_governors[0] = dp.cpu_governor;
                if (dp.cpu_max_frequencies != null)
                    dp.cpu_max_frequencies[0] = dp.cpu_max_frequency;
                if (dp.cpu_min_frequencies != null)
                    dp.cpu_min_frequencies[0] = dp.cpu_min_frequency;
            }
            else if (!config.getControlled()) {
                // For a secondary core the user has taken control of, each per-core array is made
                // to exist with at least coreCount slots. A new array copies core 0's main value
                // into slot 0, and Arrays.copyOf pads with nulls. Example: with coreCount 8, a
                // governors array of length 4 becomes length 8 with slots 4 to 7 null.
                if (dp.cpu_governors == null) {
                    dp.cpu_governors = new String[coreCount];
                    dp.cpu_governors[0] = dp.cpu_governor;
                }
                else if (dp.cpu_governors.length < coreCount)
                    dp.cpu_governors = Arrays.copyOf(dp.cpu_governors, coreCount);
                if (dp.cpu_max_frequencies == null) {
                    dp.cpu_max_frequencies = new Integer[coreCount];
                    dp.cpu_max_frequencies[0] = dp.cpu_max_frequency;
                }
                else if (dp.cpu_max_frequencies.length < coreCount)
                    dp.cpu_max_frequencies = Arrays.copyOf(dp.cpu_max_frequencies, coreCount);
                if (dp.cpu_min_frequencies == null) {
                    dp.cpu_min_frequencies = new Integer[coreCount];
                    dp.cpu_min_frequencies[0] = dp.cpu_min_frequency;
                }
                else if (dp.cpu_min_frequencies.length < coreCount)
                    dp.cpu_min_frequencies = Arrays.copyOf(dp.cpu_min_frequencies, coreCount);
            }
            else {
                // For a controlled secondary core, its own entries are cleared to null; an index
                // past the end of an array is skipped.
                if (dp.cpu_governors != null && core < dp.cpu_governors.length) {
                    dp.cpu_governors[core] = null;
                }
                if (dp.cpu_min_frequencies != null && core < dp.cpu_min_frequencies.length) {
                    dp.cpu_min_frequencies[core] = null;
                }
                if (dp.cpu_max_frequencies != null && core < dp.cpu_max_frequencies.length) {
                    dp.cpu_max_frequencies[core] = null;
                }
            }

            // Core 0 and every core that is not controlled then store the row's current values at
            // their own index in whichever arrays exist and are long enough.
            boolean storeValues = core == 0 || !config.getControlled();
            // For a controlled core these writes are skipped, so the nulls set just above remain.
            if (storeValues && dp.cpu_governors != null && core < dp.cpu_governors.length)
                dp.cpu_governors[core] = config.getGovernor();
            if (storeValues && dp.cpu_min_frequencies != null && core < dp.cpu_min_frequencies.length)
                dp.cpu_min_frequencies[core] = config.getMinFrequency();
            if (storeValues && dp.cpu_max_frequencies != null && core < dp.cpu_max_frequencies.length)
                dp.cpu_max_frequencies[core] = config.getMaxFrequency();

            // Only secondary cores record an online state, and only they trigger the compaction
            // below.
            if (core != 0) {
                // The online array is created or grown to coreCount, in the same way as the other
                // per-core arrays.
                if (dp.cpu_online == null) {
                    Log.d("3c.profiles", "Creating online data for " + coreCount + " cores!");
                    dp.cpu_online = new Integer[coreCount];
                }
                else if (dp.cpu_online.length < coreCount)
                    dp.cpu_online = Arrays.copyOf(dp.cpu_online, coreCount);
                dp.cpu_online[core] = config.getOnline();

                // An array is dropped to null when slots 1 and up are all null; slot 0 is not
                // checked because it mirrors core 0's main fields.
                boolean default_governor = true;
                if (dp.cpu_governors != null) {
                    for (int i = 1; i < dp.cpu_governors.length; i++) {
                        if (dp.cpu_governors[i] != null) {
                            default_governor = false;
                            break;
                        }
                    }
                    if (default_governor)
                        dp.cpu_governors = null;
                }
                // For frequencies, 0 also counts as unset, which matches the 0 that getView shows
                // for a missing value. Example: a min array of [300, null, 0, 0] is dropped.
                boolean default_min = true;
                if (dp.cpu_min_frequencies != null) {
                    for (int i = 1; i < dp.cpu_min_frequencies.length; i++) {
                        if (dp.cpu_min_frequencies[i] != null && dp.cpu_min_frequencies[i] != 0) {
                            default_min = false;
                            break;
                        }
                    }
                    if (default_min)
                        dp.cpu_min_frequencies = null;
                }
                boolean default_max = true;
                if (dp.cpu_max_frequencies != null) {
                    for (int i = 1; i < dp.cpu_max_frequencies.length; i++) {
                        if (dp.cpu_max_frequencies[i] != null && dp.cpu_max_frequencies[i] != 0) {
                            default_max = false;
                            break;
                        }
                    }
                    if (default_max)
                        dp.cpu_max_frequencies = null;
                }
                if (dp.cpu_max_frequencies != null) {
                    // Drop online data when no secondary core has an online setting
                    default_max = true;
                    for (int i = 1; i < dp.cpu_online.length; i++) {
                        if (dp.cpu_online[i] != null) {
                            default_max = false;
                            break;
                        }
                    }
                    if (default_max)
                        dp.cpu_online = null;
                }
            }
        }

        /////////////////////////////////////////////////////////////////////////////////
        // ListAdapter implementation
        /////////////////////////////////////////////////////////////////////////////////

        @Override
        public int getCount() {
            // One row for each core that getMaxCpuCount reported.
            return coreCount;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as both the id and the item, since rows are identified only by
            // core index.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @SuppressWarnings("SingleStatementInBlock")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // With the fragment or its activity gone, a blank view is returned in place of a core
            // row; if convertView and parent are both null, the result is null.
            CpuCoresFragment fragment = fragmentRef.get();
            if (fragment == null) {
                if (convertView == null && parent != null)
                    convertView = new View(parent.getContext());
                return convertView;
            }

            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                if (convertView == null && parent != null)
                    convertView = new View(parent.getContext());
                return convertView;
            }

            lib3c_config_cpu_core cc_config;
            // A new row gets the governor list once; a recycled row is cast back to
            // lib3c_config_cpu_core and keeps its list.
            if (convertView == null) {
                cc_config = new lib3c_config_cpu_core(activity);
                convertView = cc_config;
                cc_config.setGovernors(governors);
            } else {
                cc_config = (lib3c_config_cpu_core) convertView;
            }
            // The listener is cleared while the row is refilled and set again at the end, so
            // onCoreChanged runs through this adapter only once the row holds this core's values.
            cc_config.setOnCoreChanged(null);
            cc_config.setCore(position);
            // The value getFrequencyAt returns for this position is also compared with the
            // position below, where equality makes a secondary row show as not controlled.
            cc_config.setControlCore(cpuInfo.getFrequencyAt(position));
            cc_config.setFrequencies(cpuInfo.getFrequencyTable(position));

            // The tag ties the row to the profile that onCoreChanged writes back into.
            cc_config.setTag(profile);

            // Without a profile, the row keeps only its core and frequency data and gets no
            // listener.
            if (profile == null)
                return convertView;

            Integer intVal;

            // set online status first, since it affects many
            Integer[] intArray = null;
            // The online value is null when there is no online array or the array is shorter than
            // the position.
            if (profile.cpu_online != null && position < profile.cpu_online.length)
                intArray = profile.cpu_online;
            if (intArray != null && position < intArray.length)
                intVal = intArray[position];
            else
                intVal = null;
            cc_config.setOnline(intVal);

            // Core 0 uses the main settings
            if (position == 0) {
                // The main field wins, and slot 0 of the matching array is used only when the main
                // field is null. Example: if cpu_max_frequency is null and cpu_max_frequencies is
                // [1000, ...], the row shows 1000.
                if (profile.cpu_governor != null)
                    cc_config.setGovernor(profile.cpu_governor);
                else if (profile.cpu_governors != null && profile.cpu_governors.length != 0)
                    cc_config.setGovernor(profile.cpu_governors[0]);
                if (profile.cpu_min_frequency != null)
                    cc_config.setMinFrequency(profile.cpu_min_frequency);
                else if (profile.cpu_min_frequencies != null && profile.cpu_min_frequencies.length != 0)
                    cc_config.setMinFrequency(profile.cpu_min_frequencies[0]);
                if (profile.cpu_max_frequency != null)
                    cc_config.setMaxFrequency(profile.cpu_max_frequency);
                else if (profile.cpu_max_frequencies != null && profile.cpu_max_frequencies.length != 0)
                    cc_config.setMaxFrequency(profile.cpu_max_frequencies[0]);
            } else {
                try {
                    // A secondary core is shown as not controlled when getFrequencyAt equals its
                    // position or when any per-core array has a non-null entry for it. A missing
                    // frequency is then shown as 0. Example: position 2 with cpu_max_frequencies
                    // [1000, null, 800] gives a max of 800 and a min of 0.
                    if (position == cpuInfo.getFrequencyAt(position) ||
                            (profile.cpu_governors != null && position < profile.cpu_governors.length && profile.cpu_governors[position] != null) ||
                            (profile.cpu_max_frequencies != null && position < profile.cpu_max_frequencies.length && profile.cpu_max_frequencies[position] != null) ||
                            (profile.cpu_min_frequencies != null && position < profile.cpu_min_frequencies.length && profile.cpu_min_frequencies[position] != null)) {
                        cc_config.setControlled(false);
                        if (profile.cpu_governors != null && position < profile.cpu_governors.length)
                            cc_config.setGovernor(profile.cpu_governors[position]);
                        else
                            cc_config.setGovernor(null);
                        intVal = 0;
                        if (profile.cpu_min_frequencies != null && position < profile.cpu_min_frequencies.length && profile.cpu_min_frequencies[position] != null)
                            intVal = profile.cpu_min_frequencies[position];
                        cc_config.setMinFrequency(intVal);
                        intVal = 0;
                        if (profile.cpu_max_frequencies != null && position < profile.cpu_max_frequencies.length && profile.cpu_max_frequencies[position] != null)
                            intVal = profile.cpu_max_frequencies[position];
                        cc_config.setMaxFrequency(intVal);
                    } else {
                        // Otherwise the row is marked controlled and no governor or frequency is
                        // pushed into it.
                        cc_config.setControlled(true);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // ignored when the profile arrays are shorter than the core count
                }
            }

            // Reattached last, so later user edits on this row reach onCoreChanged.
            cc_config.setOnCoreChanged(this);

            return convertView;
        }
    }
}
