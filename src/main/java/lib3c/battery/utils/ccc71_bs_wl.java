package lib3c.battery.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One wakelock record of the battery statistics: who held it, how long and how often. The Parcel
 * constructor reads the fields in the order writeToParcel writes them.
 */
public class ccc71_bs_wl implements Parcelable, Serializable {
	public int uid;
	public String name;
	public long totalTime;
	public long maxTime;
	public int count;
	public int type;

	public ccc71_bs_wl() {
		// Nothing to do
	}

	public ccc71_bs_wl(int uid, String name, long totalTime, long maxTime, int count, int type) {
		this.uid = uid;
		this.name = name;
		this.totalTime = totalTime;
		this.maxTime = maxTime;
		this.count = count;
		this.type = type;
	}

	public ccc71_bs_wl(Parcel in) {
		uid = in.readInt();
		name = in.readString();
		totalTime = in.readLong();
		maxTime = in.readLong();
		count = in.readInt();
		type = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uid);
		dest.writeString(name);
		dest.writeLong(totalTime);
		dest.writeLong(maxTime);
		dest.writeInt(count);
		dest.writeInt(type);
	}

	public static final Parcelable.Creator<ccc71_bs_wl> CREATOR = new Parcelable.Creator<ccc71_bs_wl>() {
		@Override
		public ccc71_bs_wl createFromParcel(Parcel in) {
			return new ccc71_bs_wl(in);
		}

		@Override
		public ccc71_bs_wl[] newArray(int size) {
			return new ccc71_bs_wl[size];
		}
	};
}
