/*
 * Holds one serializable battery entry: a label, a count, and a stats object that the constructor
 * creates fresh.
 */
package app.core;

import java.io.Serializable;

import lib3c.battery.utils.ccc71_bs_wl;

public class BatteryRecord implements Serializable {
    public String label;
    public ccc71_bs_wl batteryStats;
    public int count;

    public BatteryRecord() {
    	batteryStats = new ccc71_bs_wl();
    }
}
