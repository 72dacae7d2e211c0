// Stand-in for Huawei's Player: the signed-in player as the service's JSON gives it.
package com.huawei.hms.jos.games.player;

import android.os.Parcel;
import android.os.Parcelable;

public class Player implements Parcelable {
    /**
     * Raw JSON only; Huawei's Player offers parsed getters such as getDisplayName.
     */
    public final String json;

    public Player(String json) {
        this.json = json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(json);
    }

    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel source) {
            return new Player(source.readString());
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
}
