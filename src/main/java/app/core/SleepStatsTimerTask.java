/*
 * Timer task that, on each tick, either stops the fragment's refresh or starts a background task
 * sampling CPU and GPU load, temperature and frequency into the fragment and averaging per-CPU
 * values. Afterwards it sets the start time and deep sleep text and posts the average to the UI
 * thread.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import ccc71.cpu.huawei.R;

import java.util.TimerTask;

public class SleepStatsTimerTask extends TimerTask {
    public final CpuSummaryFragment owner;

    public SleepStatsTimerTask(CpuSummaryFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.shouldStopRefresh()) {
            owner.stopRefresh();
            return;
        }

        new BackgroundTask2<Void, Void, Void>(10) {
            public final Context context = owner.getAppContext();
            public long average = 0;
            public int[] samples;

            @Override
            public Void doInBackground(final Void... params) {
                owner.cpuLoadValue = owner.cpuHelper.getCpuLoad();
                owner.cpuTempValue = owner.cpuHelper.readTemperature();
                owner.gpuLoadValue = owner.gpuHelper.getGpuLoad();
                owner.cpuFreqValue = owner.cpuHelper.readCpuFileValue(0);
                owner.gpuFreqValue = owner.gpuHelper.getGpuFrequency();
                samples = owner.cpuHelper.readPerCpuValues();

                // average of the non-zero samples, or of all samples when all are zero
                average = 0;
                int count = 0;
                for (int i : samples) {
                    if (i != 0) {
                        average += i;
                        count++;
                    }
                }
                if (count != 0)
                    average = average / count;
                else if (samples.length != 0)
                    average = average / samples.length;

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                Activity activity = owner.getActivity();
                // The update is skipped once the fragment is detached or its activity is
                // finishing.
                if (activity != null && !activity.isFinishing()) {
                    String start = (String) owner.adapter.formatStartTime(context);
                    ((TextView) owner.rootView.findViewById(R.id.start_time)).setText(start);
                    ((TextView) owner.rootView.findViewById(R.id.deep_sleep)).setText(FormatUtils.formatDuration(owner.adapter.uptimeOffset / 1000));
                    // The average reaches the UI through an ActivityRunnable with the fragment as
                    // target.
                    activity.runOnUiThread(new ActivityRunnable(owner, average));
                }
            }
        }.execute();
    }
}
