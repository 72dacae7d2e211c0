/*
 * Fragment that edits the GPU part of a device profile taken from its host
 * at_device_profile_config activity. When the view is created, a background task queries the first
 * GPU found for its frequencies and governors and parses the profile's saved setting. It then
 * fills the governor drop-down and the minimum and maximum frequency widgets on the UI thread.
 * Each change the user makes in those widgets calls saveConfig, which formats the current choices
 * back into gpuProfile.gpu_configs as a single entry or clears it. Only the background task sets
 * the config field, so saving does nothing until that task has found a GPU.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import lib3c.ui.profiles.at_device_profile_config;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;

public class GpuProfileFragment extends BaseFragment implements lib3c_drop_down.OnItemSelectedListener, lib3c_frequency.OnFrequencyChangedListener {

    /**
     * Profile being edited. It is the host activity's config when that exists; otherwise it is a
     * new Profile that this code never assigns back to the activity.
     */
    public Profile gpuProfile = null;
    /**
     * First GPU that GpuControl reports. It stays null when there is no GPU, which makes
     * saveConfig a no-op.
     */
    public GpuControlInterface config = null;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // GPU
        super.onCreate(savedInstanceState);
        at_device_profile_config parent = ((at_device_profile_config) getActivity());
        if (parent != null) {
            gpuProfile = parent.config;
            if (gpuProfile == null) {
                gpuProfile = new Profile(null);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // GPU
        // configuration holder
        at_device_profile_config parent = ((at_device_profile_config) getActivity());
        // Repeats the lookup from onCreate so the view edits the activity's current config.
        if (parent != null) {
            gpuProfile = parent.config;
            if (gpuProfile == null) {
                gpuProfile = new Profile(null);
            }
        }

        // onPostExecute and saveConfig find their widgets in rootView, so rootView must hold this
        // layout before either of them runs.
        setView2(inflater, container, R.layout.at_device_profile_config_gpu);
        
        // read the GPU data in the background, then fill in the views
        new BackgroundTask(10) {
            // The background step fills these results and onPostExecute reads them. The defaults
            // mean no GPU and no saved setting.
            int[] freqs = null;
            String[] governors = null;
            String cur_governor = null;
            int max = 0;
            int min = 0;
            boolean hasgpus = false;
            boolean hasMin = false;
            boolean hasMax = false;

            @Override
            public Object doInBackground(Object[] params) {
                GpuControlInterface[] gpus = new GpuControl(getAppContext()).getGpus();
                // there's a GPU
                if (gpus.length != 0) {
                    config = gpus[0];
                    freqs = config.getAvailableFrequencies();
                    governors = config.getAvailableGovernors();
                    if (governors != null) {
                        int len = governors.length;
                        // Index 0 is reserved for the unaffected choice. For example, {a, b}
                        // becomes {unaffected, a, b}, and saveConfig maps index 0 back to an empty
                        // governor.
                        String[] govs = new String[len+1];
                        govs[0] = getContext().getString(R.string.text_unaffected);
                        System.arraycopy(governors, 0, govs, 1, len);
                        governors = govs;
                    }

                    String[] conf = gpuProfile.gpu_configs;
                    if (conf != null && conf.length != 0) {
                        String setting = conf[0];
                        Log.v("3c.profiles", "Loading config " + setting);
                        // Only the first saved setting is kept, and any further entries are
                        // dropped from the profile here.
                        gpuProfile.gpu_configs = new String[1];
                        gpuProfile.gpu_configs[0] = setting;

                        cur_governor = config.extractValue(setting);
                        // An empty governor becomes null so that the drop-down falls back to index
                        // 0.
                        if (cur_governor != null && cur_governor.length() == 0)
                            cur_governor = null;

                        // This local Integer[] shadows the int[] freqs field, so the list of
                        // available frequencies is not overwritten. Index 0 holds the maximum and
                        // index 1 the minimum, and a null in either is read as 0.
                        Integer[] freqs = config.parseSetting(setting);
                        max = (freqs[0] != null ? freqs[0] : 0);
                        min = (freqs[1] != null ? freqs[1] : 0);
                    }

                    // extract GPU maximum and minimum frequency
                    hasMax = (config.getMaxFrequency() != 0);
                    hasMin = (config.getMinFrequency() != 0);

                    LogHelper.appendAndLog(TextBuilder.of("Current config ").append(cur_governor).append(" ").append(max).append(" "), min, "3c.profiles");

                    // hasgpus becomes true only when the GPU reports frequencies.
                    hasgpus = config.hasFrequencies();
                }

                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                // display whole detail section if no gpu at all
                View view = rootView.findViewById(R.id.gpu_details);
                if (view != null)
                    view.setVisibility(hasgpus ? View.GONE : View.VISIBLE);

                // The GPU icon is hidden only when more than two frequencies are available.
                if (freqs != null && freqs.length > 2) {
                    View gpuIcon = rootView.findViewById(R.id.iv_gpu);
                    if (gpuIcon != null) {
                        gpuIcon.setVisibility(View.GONE);
                    }
                }

                // initialize governors
                lib3c_drop_down spinner = (lib3c_drop_down) rootView.findViewById(R.id.gpu_gov);
                if (governors != null) {
                    spinner.setEntries(governors);
                    // When no governor was saved, the unaffected entry at index 0 is selected.
                    if (cur_governor == null) {
                        spinner.setSelected(0);
                    }
                    else {
                        spinner.setSelected(cur_governor);
                    }
                    spinner.setOnItemSelectedListener(GpuProfileFragment.this);
                } else {
                    spinner.setVisibility(View.GONE);
                }
                
                boolean allowCustom = true;
                
                // initialize max speed
                lib3c_frequency max_freq = (lib3c_frequency) rootView.findViewById(R.id.gpu_max_freq);
                // Each frequency widget is shown only when the frequency list exists and the GPU
                // reports a nonzero value for that bound; otherwise the widget is hidden.
                if (freqs != null && hasMax) {
                    max_freq.setFrequencies(freqs, allowCustom);
                    max_freq.setFrequency(max);
                    max_freq.setOnFrequencyChanged(GpuProfileFragment.this);
                }
                else {
                    max_freq.setVisibility(View.GONE);
                }

                // initialize minimum speed
                lib3c_frequency min_freq = (lib3c_frequency) rootView.findViewById(R.id.gpu_min_freq);
                if (freqs != null && hasMin) {
                    min_freq.setFrequencies(freqs, allowCustom);
                    min_freq.setFrequency(min);
                    min_freq.setOnFrequencyChanged(GpuProfileFragment.this);
                }
                else {
                    min_freq.setVisibility(View.GONE);
                }
            }

        }.execute(new Context[]{getAppContext()});

        return rootView;
    }

    @Override
    public void onDestroy() {
        // GPU
        if (gpuProfile != null)
            gpuProfile = null;

        super.onDestroy();
    }

    // utility function that read values back from views
    public final void saveConfig() {
        // Does nothing until the background task has found a GPU.
        if (config != null) {
            lib3c_drop_down spinner = (lib3c_drop_down) rootView.findViewById(R.id.gpu_gov);
            String governor = spinner.getSelectedEntry();
            if (spinner.getSelected() == 0 || governor == null) {
                governor = "";
            }
            
            lib3c_frequency min_freq = (lib3c_frequency) rootView.findViewById(R.id.gpu_min_freq);
            int min = min_freq.getFrequency();
            // Zero means no choice. It becomes -1 so that the marker can be stripped from the
            // formatted string below.
            if (min == 0)
                min = -1;

            lib3c_frequency max_freq = (lib3c_frequency) rootView.findViewById(R.id.gpu_max_freq);
            int max = max_freq.getFrequency();
            if (max == 0)
                max = -1;

            String config_file = config.formatSetting(governor, max, min);
            // Removes each -1 so that unset bounds become empty fields; for example, output from
            // formatSetting("", -1, 500) loses its -1 text.
            config_file = config_file.replace("-1", "");

            Log.v("3c.profiles", "Storing config " + config_file);

            // A result that is empty, or holds only '+' characters, carries no setting, so the
            // profile's GPU entry is cleared to null.
            if (config_file.replace("+", "").length() == 0) {
                gpuProfile.gpu_configs = null;
            } else {
                gpuProfile.gpu_configs = new String[1];
                gpuProfile.gpu_configs[0] = config_file;
            }
        }
    }

    @Override
    public void onItemSelected(lib3c_drop_down spinner, int position) {
        // Every widget change is written into gpuProfile straight away, so the profile always
        // reflects what the views show.
        saveConfig();
    }

    @Override
    public void onFrequencyChanged(lib3c_frequency freq_spinner) {
        saveConfig();
    }
}
