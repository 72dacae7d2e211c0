package com.huawei.hms.jos.games.achievement;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.log.HMSLog;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Achievement information.
 */
public class Achievement implements Parcelable {

    /**
     * normal type achievement
     */
    public static final int TYPE_NORMAL = 0;

    /**
     * achievement which can increase the reached steps.
     */
    public static final int TYPE_GROW_ABLE = 1;

    /**
     * state of reached achievement
     */
    public static final int STATE_REACHED = 0;

    /**
     * state of visualized achievement
     */
    public static final int STATE_VISUALIZED = 1;

    /**
     * state of invisible achievement
     */
    public static final int STATE_UN_DISPLAY = 2;

    private String achievementId;

    private String name;

    private String description;

    private int type;

    private Uri reachedThumbnailUri;

    private Uri visualizedThumbnailUri;

    private int totalSteps;

    private String localeAllSteps;

    private int reachedSteps;

    private String localeReachedSteps;

    private long recentUpdateTime;

    private int state;

    private Player gamePlayer;

    /**
     * Builds an achievement from one JSON object. Missing ints read as 0, so a missing "state"
     * reads as STATE_REACHED and a missing "type" as TYPE_NORMAL. If parsing throws, the exception
     * is only logged. Fields assigned before the failure keep their values and the rest stay at
     * defaults.
     */
    public Achievement(String data, Player gamePlayer) {
        this.gamePlayer = gamePlayer;
        try {
            JSONObject achievementJson = new JSONObject(data);
            this.achievementId = achievementJson.optString("achievementId");
            this.type = achievementJson.optInt("type");
            this.name = achievementJson.optString("name");
            this.description = achievementJson.optString("description");
            this.reachedThumbnailUri = Uri.parse(achievementJson.optString("unlockedImageUrl"));
            this.visualizedThumbnailUri = Uri.parse(achievementJson.optString("revealedImageUrl"));
            this.totalSteps = achievementJson.optInt("totalSteps");
            this.reachedSteps = achievementJson.optInt("currentSteps");
            this.state = achievementJson.optInt("state");
            this.recentUpdateTime = achievementJson.optLong("lastUpdatedTimestamp");

            // The formatted step strings use the device's default locale at construction time. For
            // example, 1234 becomes "1,234" in US English. Because these strings are parcelled as
            // text, a reader keeps the sender's formatting.
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
            this.localeReachedSteps = numberFormat.format(this.reachedSteps);
            this.localeAllSteps = numberFormat.format(this.totalSteps);
        } catch (Exception e) {
            HMSLog.e("Achievement", "new Achievement meet exception");
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any change to one must be
     * mirrored in the other. On an exception the remaining fields stay at defaults.
     */
    private Achievement(Parcel in) {
        try {
            this.achievementId = in.readString();
            this.name = in.readString();
            this.description = in.readString();
            this.type = in.readInt();
            this.totalSteps = in.readInt();
            this.localeAllSteps = in.readString();
            this.reachedSteps = in.readInt();
            this.localeReachedSteps = in.readString();
            this.reachedThumbnailUri = in.readParcelable(this.getClass().getClassLoader());
            this.visualizedThumbnailUri = in.readParcelable(this.getClass().getClassLoader());
            this.recentUpdateTime = in.readLong();
            this.state = in.readInt();
            this.gamePlayer = in.readParcelable(this.getClass().getClassLoader());
        } catch (Exception e) {
            HMSLog.e("Achievement", "parcel meet exception");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Obtains the total steps of a growable achievement.
     *
     * @return Total steps.
     */
    public int getAllSteps() {
        return totalSteps;
    }

    /**
     * Obtains the achievement description.
     *
     * @return Achievement description.
     */
    public String getDescInfo() {
        return description;
    }

    /**
     * Obtains the achievement name.
     *
     * @return Achievement name.
     */
    public String getDisplayName() {
        return name;
    }

    /**
     * Obtains the player data.
     *
     * @return Player information.
     */
    public Player getGamePlayer() {
        return gamePlayer;
    }

    /**
     * Obtains the achievement ID.
     *
     * @return Achievement ID.
     */
    public String getId() {
        return achievementId;
    }

    /**
     * Obtains the total steps of a growable achievement respectively based on the language.
     *
     * @return String of the total steps.
     */
    public String getLocaleAllSteps() {
        return localeAllSteps;
    }

    /**
     * Obtains the current steps of a growable achievement respectively based on the language.
     *
     * @return String of the reached steps.
     */
    public String getLocaleReachedSteps() {
        return localeReachedSteps;
    }

    /**
     * Obtains the number of steps that have been completed in a growable achievement.
     *
     * @return Number of completed steps.
     */
    public int getReachedSteps() {
        return reachedSteps;
    }

    /**
     * Obtains the thumbnail URI of the reached achievement.
     *
     * @return URI of the completed achievement thumbnail.
     */
    public Uri getReachedThumbnailUri() {
        return reachedThumbnailUri;
    }

    /**
     * Obtains the latest update time of an achievement.
     *
     * @return Latest update time.
     */
    public long getRecentUpdateTime() {
        return recentUpdateTime;
    }

    /**
     * Obtains the achievement status.
     *
     * @return Achievement status: reached {@link Achievement#STATE_REACHED}, visualized
     *     {@link Achievement#STATE_VISUALIZED}, and invisible {@link Achievement#STATE_UN_DISPLAY}.
     */
    public int getState() {
        return state;
    }

    /**
     * Obtains the achievement type.
     *
     * @return Achievement type: normal {@link Achievement#TYPE_NORMAL} or growable
     *     {@link Achievement#TYPE_GROW_ABLE}.
     */
    public int getType() {
        return type;
    }

    /**
     * Obtains the thumbnail URI of the visualized achievement.
     *
     * @return URI of the visualized achievement thumbnail.
     */
    public Uri getVisualizedThumbnailUri() {
        return visualizedThumbnailUri;
    }

    /**
     * The field order here is the wire format read back by the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(achievementId);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeInt(type);
        parcel.writeInt(totalSteps);
        parcel.writeString(localeAllSteps);
        parcel.writeInt(reachedSteps);
        parcel.writeString(localeReachedSteps);
        parcel.writeParcelable(reachedThumbnailUri, flag);
        parcel.writeParcelable(visualizedThumbnailUri, flag);
        parcel.writeLong(recentUpdateTime);
        parcel.writeInt(state);
        // Always written (null included) so that reading stays aligned
        parcel.writeParcelable(gamePlayer, flag);
    }

    public static final Creator<Achievement> CREATOR = new Creator<Achievement>() {
        @Override
        public Achievement createFromParcel(Parcel source) {
            return new Achievement(source);
        }

        @Override
        public Achievement[] newArray(int size) {
            return new Achievement[size];
        }
    };
}
