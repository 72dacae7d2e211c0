/*
 * A Parcelable and Serializable holder for per-app battery usage: a summary ccc71_bs_wl,
 * percentages, time totals, a uid, five uptime/percent pairs, a list of BatteryRecord entries and
 * four extra longs. writeToParcel and the Parcel constructor must read and write fields in exactly
 * the same order. The arrays and the entry list are each preceded by a count, and the four extras
 * come last, read only if the parcel still has data.
 */
package lib3c.battery;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.BatteryRecord;

import java.io.Serializable;
import java.util.ArrayList;

import lib3c.battery.utils.ccc71_bs_wl;

public class lib3c_apps_stats implements Parcelable, Serializable {
	public ArrayList<BatteryRecord> entries = new ArrayList<>();
	public ccc71_bs_wl batteryStats = new ccc71_bs_wl(0, "", 0L, 0L, 0, 0);
	public double percentUsed;
	public double percentCpu;
	public double percentWake;
	public double percentWifi;
	public double percentGps;
	public double percentAudio;
	public long uptime;
	public long realtime;
	public long wakeTime;
	public long foregroundTime;
	public long screenTime;
	public long idleTime;
	public int uid;
	/**
	 * Five slots by default; writeToParcel always writes five pairs, so these arrays must hold at
	 * least five items.
	 */
	public long[] uptimes = new long[5];
	public double[] percents = new double[5];
	public long extraA;
	public long extraB;
	public long extraC;
	public long extraD;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		batteryStats.writeToParcel(dest, flags);
		dest.writeDouble(percentUsed);
		dest.writeDouble(percentCpu);
		dest.writeDouble(percentWake);
		dest.writeDouble(percentWifi);
		dest.writeDouble(percentGps);
		dest.writeDouble(percentAudio);
		dest.writeLong(uptime);
		dest.writeLong(realtime);
		dest.writeLong(wakeTime);
		dest.writeLong(foregroundTime);
		dest.writeLong(screenTime);
		dest.writeLong(idleTime);
		dest.writeInt(uid);
		// The written count is the constant 5, not the array length; the reader sizes its arrays
		// from this count.
		dest.writeInt(5);
		for (int i = 0; i < 5; i++) {
			dest.writeLong(uptimes[i]);
			dest.writeDouble(percents[i]);
		}
		// Each entry is written as its label, its count and then its own stats, the same order the
		// constructor reads them back in.
		dest.writeInt(entries.size());
		for (BatteryRecord brp : entries) {
			dest.writeString(brp.label);
			dest.writeInt(brp.count);
			brp.batteryStats.writeToParcel(dest, flags);
		}
		// Written last so that parcels ending after the entries can still be read, leaving the
		// extras at 0.
		dest.writeLong(extraA);
		dest.writeLong(extraB);
		dest.writeLong(extraC);
		dest.writeLong(extraD);
	}

	public static final Parcelable.Creator<lib3c_apps_stats> CREATOR = new Parcelable.Creator<lib3c_apps_stats>() {
		@Override
		public lib3c_apps_stats createFromParcel(Parcel in) {
			return new lib3c_apps_stats(in);
		}

		@Override
		public lib3c_apps_stats[] newArray(int size) {
			return new lib3c_apps_stats[size];
		}
	};

	public lib3c_apps_stats() {
		// Nothing to do
	}

	public lib3c_apps_stats(Parcel in) {
		batteryStats = new ccc71_bs_wl(in);
		percentUsed = in.readDouble();
		percentCpu = in.readDouble();
		percentWake = in.readDouble();
		percentWifi = in.readDouble();
		percentGps = in.readDouble();
		percentAudio = in.readDouble();
		uptime = in.readLong();
		realtime = in.readLong();
		wakeTime = in.readLong();
		foregroundTime = in.readLong();
		screenTime = in.readLong();
		idleTime = in.readLong();
		uid = in.readInt();
		// Arrays are rebuilt from the stored count, so a parcel that stored a different count
		// yields arrays of that length.
		int size = in.readInt();
		uptimes = new long[size];
		percents = new double[size];
		for (int i = 0; i < size; i++) {
			uptimes[i] = in.readLong();
			percents[i] = in.readDouble();
		}
		size = in.readInt();
		entries = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			BatteryRecord brp = new BatteryRecord();
			brp.label = in.readString();
			brp.count = in.readInt();
			brp.batteryStats = new ccc71_bs_wl(in);
			entries.add(brp);
		}
		// If any data remains, all four extras are read together.
		if (in.dataAvail() > 0) {
			extraA = in.readLong();
			extraB = in.readLong();
			extraC = in.readLong();
			extraD = in.readLong();
		}
	}
}
