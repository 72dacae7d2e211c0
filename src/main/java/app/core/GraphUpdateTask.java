/*
 * A timer tick for the CPU/GPU summary screen. It first stops the timer if the activity is gone,
 * or if the refresh deadline has passed while the screen is hidden. Otherwise a background step
 * reads CPU and GPU load, frequency and temperature into fields on the fragment, averages
 * frequencies across GPU sources and running cores, and creates the per-core graphs on first use.
 * The post step appends each sample to series capped at 3600 points, builds the core graph grid
 * once, and posts an ActivityRunnable to the UI thread.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ccc71.cpu.huawei.R;

import java.util.Date;
import java.util.TimerTask;

import lib3c.ui.graphs.widgets.lib3c_multi_graph_view;

public class GraphUpdateTask extends TimerTask {
    public final CpuGpuSummaryFragment fragment; 

	public GraphUpdateTask(CpuGpuSummaryFragment fragment) {
	    this.fragment = fragment;
    }
	
    @Override
    public void run() {
        if (fragment.isActivityGone()) {
        	fragment.stopRefreshTimer();
            return;
        }
        // A refreshUntil of 0 means there is no deadline; otherwise it is a wall-clock time in
        // milliseconds, logged here as seconds remaining.
        if (fragment.refreshUntil != 0L) {
    		Log.v("3c.app.cpu", "Remaining time: " + ((fragment.refreshUntil - (new Date()).getTime()) / 1000) + " is shown: " + fragment.visible);
    	}
        // Once the deadline passes it is cleared. A hidden screen then stops its timer and skips
        // this sample, while a visible one calls startRefreshTimer and keeps sampling.
        if (fragment.refreshUntil != 0L && fragment.refreshUntil <= (new Date()).getTime()) {
        	fragment.refreshUntil = 0L;
        	if (fragment.visible == false) {
        		fragment.stopRefreshTimer();
        		return;
        	}
       		fragment.startRefreshTimer();
        }
        
        // Let's do this in the background thread
        (new BackgroundTask2<Void, Void, Void>(10) {
        	// Field initializers run when the task is constructed on the timer thread, before
        	// doInBackground starts.
        	public final Context appContext = fragment.getAppContext();
        	public long average = 0L;
        	public int[] frequencies;

        	@Override
        	public Void doInBackground(Void... params) {
        		fragment.cpuTemperature = fragment.cpuInfo.readTemperature();
        		fragment.cpuLoad = fragment.cpuInfo.getCpuLoad();
        		
        		fragment.gpuLoad = fragment.gpuInfo.getGpuLoad();
        		fragment.gpuFrequency = fragment.gpuInfo.getGpuFrequency();
        		fragment.gpuTemperature = fragment.gpuInfo.getGpuTemperature();

        		// average GPU frequency over all readable sources
        		fragment.gpuInfo.getGpus();
        		GpuControlInterface[] sources = fragment.gpuInfo.gpus;
        		if (sources.length != 0) {
        			int unreadable = 0;
        			int total = 0;
        			for (GpuControlInterface source : sources) {
        				int frequency;
        				// A null source or a reading of -1 counts as unreadable and is left out of
        				// the average, e.g. readings 400000, -1 and 600000 give 1000000 / 2 =
        				// 500000.
        				if (source != null && (frequency = source.getCurrentFrequency()) != -1)
        					total += frequency;
        				else
        					unreadable++;
        			}
        			if (fragment.gpuInfo.gpus.length != unreadable)
        				fragment.gpuAverageFrequency = total / (fragment.gpuInfo.gpus.length - unreadable);
        			else {
        				Log.d("3c.control", "No useful GPU frequency could be read");
        				fragment.gpuAverageFrequency = 0;
        			}
        		} else
        			fragment.gpuAverageFrequency = 0;
        		
        		// Graphs are created only on the first tick, while the series list is still empty.
        		// Each core gets a type 1 series and a view whose range runs from the first to the
        		// last entry of that core's frequency table, or from 0 to 1 when the table is
        		// empty.
        		if (fragment.coreFreqSeries.size() == 0) {
        			Log.w("3c.app.cpu", "Creating grid view graphs");
	        		for (int i = 0; i < fragment.maxCores; i++) {
	        			Log.w("3c.app.cpu", "Creating grid view graph " + i);
	    				GraphSeries coreFreqGraph = new GraphSeries();
	    				coreFreqGraph.title = fragment.getString(R.string.text_core) + " " + i;
	    				coreFreqGraph.type = 1;
	    				fragment.coreFreqSeries.add(coreFreqGraph);
	    				lib3c_multi_graph_view newView = new lib3c_multi_graph_view(appContext);
	    				int[] freqRanges = fragment.cpuInfo.getFrequencyTable(i);
	    				// E.g. a table {300000, 600000, 1200000} gives the range 300000 to
	    				// 1200000.
	    				if (freqRanges.length > 0)
	    					freqRanges = new int[] { freqRanges[0], freqRanges[freqRanges.length - 1] };
	    				else
	    					freqRanges = new int[] { 0, 1 };
	    				newView.setMinMax(freqRanges[0], freqRanges[1]);
	    				newView.setFrequencyMode();
	    	        	fragment.graphViews.add(newView);
            		}
        		}
        		
        		// compute CPU Frequency for running cores only
        		frequencies = fragment.cpuInfo.readPerCpuValues();
            	long cpuFrequency = 0;
            	int cpuavg = 0;
            	// Cores that read 0 are skipped as not running, e.g. {1000, 0, 2000, 0} averages
            	// to 1500. If all cores read 0 the fallback divides 0 by the core count, and an
            	// empty array leaves the average at 0.
            	for (int frequency : frequencies) {
        			if (frequency != 0) {
        				cpuFrequency += frequency;
        				cpuavg++;
        			}
        		}
                if (cpuavg != 0)
                	average = cpuFrequency / cpuavg;
                else if (frequencies.length != 0)
                	average = cpuFrequency / (long) frequencies.length;
        		return null;
        	}
        	
        	@Override
        	public void onPostExecute(Void result) {
                // If the activity is gone or finishing, the samples read in the background are
                // discarded rather than stored.
                final Activity activity = fragment.getActivity();
                if (activity == null || activity.isFinishing()) {
        			return;
                }

        		// update last 5 minutes
        		final Date fiveMinutes = new Date((new Date()).getTime() - 5 * 60 * 1000L);
        		
        		// Each series is capped at 3600 samples by dropping the oldest one after each add.
        		fragment.cpuLoadSeries.values.add(fragment.cpuLoad * 100);
        		if (fragment.cpuLoadSeries.values.size() > 3600)
        			fragment.cpuLoadSeries.values.remove(0);
        		
        		// Temperatures are stored in tenths after Prefs.scale, e.g. a scaled 45.3 is
        		// stored as 453.
        		fragment.cpuTempSeries.values.add((int) (10.0f * Prefs.scale(fragment.cpuCoreCount, fragment.cpuTemperature)));
        		if (fragment.cpuTempSeries.values.size() > 3600)
        			fragment.cpuTempSeries.values.remove(0);
        		
        		fragment.cpuFreqSeries.values.add((int) average);
        		if (fragment.cpuFreqSeries.values.size() > 3600)
        			fragment.cpuFreqSeries.values.remove(0);

        		fragment.gpuLoadSeries.values.add(fragment.gpuLoad * 100);
        		if (fragment.gpuLoadSeries.values.size() > 3600)
        			fragment.gpuLoadSeries.values.remove(0);
        		
        		// GPU frequency falls back in order: the direct reading, then the per-source
        		// average, then a repeat of the last stored point, then 0. Readings are stored
        		// divided by 1000.
        		if (fragment.gpuFrequency > 0) {
        			fragment.gpuFreqSeries.values.add((fragment.gpuFrequency / 1000));
            	} else {
            		if (fragment.gpuAverageFrequency > 0)
            			fragment.gpuFreqSeries.values.add((fragment.gpuAverageFrequency / 1000));
                	else {
                		if (fragment.gpuFreqSeries.values.size() > 0) {
            				// repeat the last known frequency
                			fragment.gpuFreqSeries.values.add(fragment.gpuFreqSeries.values.get(fragment.gpuFreqSeries.values.size() - 1));
            			} else
            				fragment.gpuFreqSeries.values.add(0);
                	}
    			}
        		if (fragment.gpuFreqSeries.values.size() > 3600)
        			fragment.gpuFreqSeries.values.remove(0);

        		fragment.gpuTempSeries.values.add((int) (10.0f * Prefs.scale(fragment.cpuCoreCount, fragment.gpuTemperature)));
        		if (fragment.gpuTempSeries.values.size() > 3600)
        			fragment.gpuTempSeries.values.remove(0);

        		// Each core graph gets this tick's reading for its core and is redrawn over the
        		// window that starts five minutes ago.
        		if (fragment.coreFreqSeries != null) {
        			for (int i = 0; i < fragment.maxCores; i++) {
        				GraphSeries tabCoreGraph = fragment.coreFreqSeries.get(i);
        				tabCoreGraph.values.add(frequencies[i]);
            			if (tabCoreGraph.values.size() > 3600)
                			tabCoreGraph.values.remove(0);
            			// update graph view
                    	if (fragment.graphViews.size() > i)
                        	fragment.graphViews.get(i).setData(tabCoreGraph, false, 1, 300, tabCoreGraph.title, fiveMinutes);
        			}
        		}
        		
        		// initialize the grid view
        		if (fragment.freqsLayout.getChildCount() == 0) {
        			
        			// init frequency per core graph in grid mode
        	        Log.w("3c.app.cpu", "Creating grid view with " + fragment.graphViews.size() + " graphs");
        	        // create layout manually
        			int graphCount = fragment.graphViews.size();
        			Context context = fragment.getAppContext();
        			int vx, vy;
        			// With 4 or more graphs, portrait uses two columns and landscape two rows;
        			// fewer graphs go in a single column or row. E.g. 8 cores give 2 x 4 in
        			// portrait and 4 x 2 in landscape.
        			boolean portrait = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        			if (portrait) {
        				if (graphCount >= 4) {
        					vx = 2;
        					vy = graphCount / 2;
        				} else {
        					vx = 1;
            				vy = graphCount;
        				}
        			} else {
        				if (graphCount >= 4) {
        					vx = graphCount / 2;
        					vy = 2;
        				} else {
        					vx = graphCount;
            				vy = 1;
        				}
        			}
        			Log.w("3c.app.cpu", "grid view size " + vx + " x " + vy);
        			int gcount = 0;
        			for (int y = 0; y < vy; y++) {
        				// create a horizontal layout to place graphs
        				LinearLayout horizontalLayout = new LinearLayout(context);
        				for (int x = 0; x < vx; x++) {
        					if (gcount >= graphCount)
        						continue;
                			Log.d("3c.app.cpu", "adding grid view " + gcount + " size " + vx + " x " + vy);
                			lib3c_multi_graph_view view = fragment.graphViews.get(gcount++);
        					// A view that still has a parent must be detached first, because
        					// Android throws when adding a view that already has one.
        					ViewGroup parent = (ViewGroup) view.getParent();
        					if (parent != null)
        						parent.removeView(view);
            				// addView supplies layout params, so the weight of 1 set right after
            				// gives each graph an equal share of its row.
            				horizontalLayout.addView(view);
            				((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1;
            			}
        				// add to parent layout
        				fragment.freqsLayout.addView(horizontalLayout);
        				((LinearLayout.LayoutParams) horizontalLayout.getLayoutParams()).weight = 1;
        			}
        			
        			// The grid is built only while freqsLayout is empty, so later ticks reuse it.
        			fragment.freqsLayout.requestLayout();
        		}

        		// Hands the remaining UI work to the fragment, which gets the same window start.
        		// TaskRunnable(this, fiveMinutes) does the same, but needs the classes of other screens.
        		fragment.cpuAverageFrequency = (int) average;
        		// cpuAverageFrequency is set before posting so the UI-thread runnable sees this
        		// tick's value, and the window start is passed in milliseconds.
        		activity.runOnUiThread(new ActivityRunnable(fragment, fiveMinutes.getTime()));
        	}
        }).execute();
    }
		
}
