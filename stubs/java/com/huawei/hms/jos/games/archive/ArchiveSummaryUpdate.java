// Stand-in for Huawei's ArchiveSummaryUpdate: the metadata to change on a saved game.
package com.huawei.hms.jos.games.archive;

import android.graphics.Bitmap;

public class ArchiveSummaryUpdate {
    private final long currentProgress;
    private final String descInfo;
    private final long activeTime;

    private ArchiveSummaryUpdate(Builder builder) {
        currentProgress = builder.currentProgress;
        descInfo = builder.descInfo;
        activeTime = builder.activeTime;
    }

    /** No thumbnail can be set through this stand-in. */
    public Bitmap getThumbnail() {
        return null;
    }

    /**
     * Null as well: the builder here has no setThumbnailMimeType, which Huawei's builder offers
     * for the cover image's type.
     */
    public String getThumbnailMimeType() {
        return null;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public static class Builder {
        private long currentProgress;
        private String descInfo;
        private long activeTime;

        public Builder setCurrentProgress(long currentProgress) {
            this.currentProgress = currentProgress;
            return this;
        }

        public Builder setDescInfo(String descInfo) {
            this.descInfo = descInfo;
            return this;
        }

        public Builder setActiveTime(long activeTime) {
            this.activeTime = activeTime;
            return this;
        }

        public ArchiveSummaryUpdate build() {
            return new ArchiveSummaryUpdate(this);
        }
    }
}
