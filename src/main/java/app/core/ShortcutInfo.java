/*
 * Abstract, stateless description of a shortcut entry that exposes timing, priority, rank, flags
 * and duration, plus nullable categories, keywords, intents and a deprecated pending intent, all
 * supplied by subclasses.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.List;

abstract public class ShortcutInfo {
    abstract public long getTimestamp();
    abstract public int getPriority();

    @Nullable
    @Deprecated
    abstract public PendingIntent getPendingIntent();

    abstract public int getRank();
    abstract public int getFlags();

    abstract public long getDuration();

    @Nullable
    public abstract List<String> getCategories();
    @Nullable
    public abstract List<String> getKeywords();
    @Nullable
    abstract public List<Intent> getIntents();
}
