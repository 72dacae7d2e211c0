/*
 * Builds one broadcast intent per configured notification entry in doInBackground and sends each
 * from onProgressUpdate via publishProgress. CPU and GPU readings are taken at most once per task
 * run and cached in fields, so several CPU or GPU entries share the same values and text. Entries
 * whose name starts with ccc71. get an explicit component in that package; the others go to a
 * class found through FeatureRegistry.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;

public class StatusNotifyTask extends BackgroundTask2<Void, Object, Void> {
	/**
	 * Entries are updated in place: a missing path is filled with a shortcut intent URI.
	 */
	public final ArrayList<ConfigEntry> notifications;
    public final Context appContext;
    /**
     * Sent in the broadcast divided by 1000, e.g. 5000 becomes 5.
     */
    public final int rate;
    /**
     * Null until the first CPU entry; after that, later CPU entries reuse this text and the raw
     * values.
     */
    public String cpuText = null;
    public String gpuText = null;
    public int cpuLoad, cpuFreq, gpuLoad, gpuFreq, gpuMaxFreq, gpuTemp, cpuMaxFreq, cpuTemp, cpuCore;

	public StatusNotifyTask(NotificationCanceller canceller, ArrayList<ConfigEntry> notifications, Context context, int rate) {
        super(10);
	    this.notifications = notifications;
	    this.appContext = context;
        this.rate = rate;
	}

    @Override
	public void onPostExecute(Void unused) {
	}

    @SuppressLint("InlinedApi")
    @Override
	public Void doInBackground(Void... unused) {
        for (ConfigEntry entry : notifications) {
            if (entry.path == null) {
                // The URI is stored back on the entry, so later runs reuse it.
                Intent notification = at_app_settings.createShortcutIntent(appContext, entry.id);
                entry.path = notification.toUri(Intent.URI_INTENT_SCHEME);
            }

            Intent intent = new Intent();
            intent.putExtra("title", appContext.getString(R.string.app_name));
            intent.putExtra("intent", entry.path);
            intent.putExtra("rate", rate / 1000);
            // Names containing .cpu. or starting with cpu_ get CPU extras; the GPU test is tried
            // only if this one fails.
            if (entry.name.contains(".cpu.") || entry.name.startsWith("cpu_")) {
                if (cpuText == null) {
                    CpuManager cpuControl = new CpuManager(appContext);
                    cpuLoad = cpuControl.getCpuLoad();
                    cpuFreq = cpuControl.readCpuFileValue(0);
                    cpuMaxFreq = cpuControl.getMaxFrequency();
                    cpuTemp = cpuControl.readTemperature();
                    cpuCore = cpuControl.getMaxCpuCount();
                    // The text lists whichever of frequency, load and temperature are non-zero;
                    // for example, frequency and load with no temperature gives "CPU @ freq -
                    // load".
                    if (cpuFreq != 0) {
                        if (cpuLoad != 0) {
                            if (cpuTemp != 0) {
                                cpuText = TextBuilder.start("CPU @ ").append(FormatUtils.formatFrequency(cpuFreq)).append(" - ").append(FormatUtils.formatPercent(cpuLoad)).append(" - ").append(Prefs.formatTemperature(appContext, cpuTemp / 10.0f)).toString();
                            } else {
                                cpuText = TextBuilder.start("CPU @ ").append(FormatUtils.formatFrequency(cpuFreq)).append(" - ").append(FormatUtils.formatPercent(cpuLoad)).toString();
                            }
                        } else if (cpuTemp != 0) {
                            cpuText = TextBuilder.start("CPU @ ").append(FormatUtils.formatFrequency(cpuFreq)).append(" - ").append(Prefs.formatTemperature(appContext, cpuTemp / 10.0f)).toString();
                        } else {
                            cpuText = TextBuilder.start("CPU @ ").append(FormatUtils.formatFrequency(cpuFreq)).toString();
                        }
                    } else if (cpuLoad != 0) {
                        if (cpuTemp != 0) {
                            cpuText = TextBuilder.start("CPU ").append(FormatUtils.formatPercent(cpuLoad)).append(" - ").append(Prefs.formatTemperature(appContext, cpuTemp / 10.0f)).toString();
                        } else {
                            cpuText = TextBuilder.start("CPU ").append(FormatUtils.formatPercent(cpuLoad)).toString();
                        }
                    } else if (cpuTemp != 0) {
                        // With temperature alone, the undivided value goes to
                        // formatTemperatureRaw.
                        cpuText = TextBuilder.start("CPU ").append(Prefs.formatTemperatureRaw(appContext, cpuTemp)).toString();
                    } else {
                        cpuText = "CPU";
                    }
                }
                intent.putExtra("text", cpuText);
                intent.putExtra("cpu_load", cpuLoad);
                intent.putExtra("cpu_freq", cpuFreq);
                intent.putExtra("cpu_max_freq", cpuMaxFreq);
                // Integer division: 452 appears as 45.2 in the text but as 45 here.
                intent.putExtra("cpu_temp", cpuTemp / 10);
                intent.putExtra("cpu_core", cpuCore);
            }
            else if (entry.name.contains(".gpu.") || entry.name.startsWith("gpu_")) {
                if (gpuText == null) {
                    GpuControl gpuControl = new GpuControl(appContext);
                    gpuLoad = gpuControl.getGpuLoad();
                    gpuFreq = gpuControl.getGpuFrequency();
                    gpuMaxFreq = gpuControl.getGpuMaxFrequency();
                    gpuTemp = gpuControl.getGpuTemperature();
                    if (gpuFreq != 0) {
                        // Values above 10,000,000 are divided by 1000, e.g. 600,000,000 becomes
                        // 600,000, both for formatting and in gpu_freq.
                        if (gpuFreq > 10000000)
                            gpuFreq /= 1000;
                        if (gpuLoad != 0) {
                            // GPU temperature counts only when positive, whereas CPU temperature
                            // counts whenever it is non-zero.
                            if (gpuTemp > 0) {
                                gpuText = TextBuilder.start("GPU @ ").append(FormatUtils.formatFrequency(gpuFreq)).append(" - ").append(FormatUtils.formatPercent(gpuLoad)).append(" - ").append(Prefs.formatTemperature(appContext, gpuTemp / 10.0f)).toString();
                            } else {
                                gpuText = TextBuilder.start("GPU @ ").append(FormatUtils.formatFrequency(gpuFreq)).append(" - ").append(FormatUtils.formatPercent(gpuLoad)).toString();
                            }
                        } else if (gpuTemp > 0) {
                            gpuText = TextBuilder.start("GPU @ ").append(FormatUtils.formatFrequency(gpuFreq)).append(" - ").append(Prefs.formatTemperature(appContext, gpuTemp / 10.0f)).toString();
                        } else {
                            gpuText = TextBuilder.start("GPU @ ").append(FormatUtils.formatFrequency(gpuFreq)).toString();
                        }
                    } else if (gpuLoad != 0) {
                        if (gpuTemp > 0) {
                            gpuText = TextBuilder.start("GPU @ ").append(FormatUtils.formatPercent(gpuLoad)).append(" - ").append(Prefs.formatTemperature(appContext, gpuTemp / 10.0f)).toString();
                        } else {
                            gpuText = TextBuilder.start("GPU ").append(FormatUtils.formatPercent(gpuLoad)).toString();
                        }
                    } else {
                        gpuText = "GPU";
                    }
                }
                intent.putExtra("text", gpuText);
                intent.putExtra("gpu_load", gpuLoad);
                intent.putExtra("gpu_freq", gpuFreq);
                intent.putExtra("gpu_temp", gpuTemp/10);
                intent.putExtra("gpu_max_freq", gpuMaxFreq);
            }

			// Every entry is published, including those matching neither test, which carry only
			// title, intent and rate.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            publishProgress(entry, intent);
        }
        return null;
	}

    @Override
    public void onProgressUpdate(Object... params) {
        // params[0] and params[1] are the entry and intent passed to publishProgress.
        ConfigEntry entry = (ConfigEntry) params[0];
        String pkgName = entry.name;
        Intent intent = (Intent) params[1];

        Log.i("3c.notifications", "Notifying system package " + pkgName);
        // Names starting with ccc71. target the class <name>.pmw_notification; otherwise the title
        // is blanked and the entry name is passed as feature.
        if (entry.name.startsWith("ccc71.")) {
            intent.setClassName(pkgName, pkgName + ".pmw_notification");
        }
        else {
            intent.putExtra("title", "");
            intent.setClass(appContext, FeatureRegistry.getFeatureClass(entry.name));
            intent.putExtra("feature", entry.name);
        }
        appContext.sendBroadcast(intent);
    }
}
