/*
 * Holds one installed package's details and serializes them as one line of 26 "|"-separated
 * columns. Columns 13–16, 24 and 25 are always "0"; uid and icon are not written.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A structure holding package information.
 */
public class PackageRecord {
	public boolean hidden;
	public boolean enabled;
	public boolean system;
	public String label;
	public int uid;
	public String dataDir;
	public String packageName;
	public String versionName;
	public int versionCode;
	public int targetSdk;
	public String installer;
	public long cacheSize;
	public long dataSize;
	public long codeSize;
	public long totalSize;
	public long lastUpdateTime;
	public long firstInstallTime;
    public long lastUsedTime;
    public long launchCount;
    public long usageTime;
    public long foregroundTime;
	public Drawable icon;

	@NonNull
	@Override
	public String toString() {
		// Column order differs from field order, so a reader of this line must follow the
		// concatenation below; the booleans are written as "1" or "0".
		String ret = label + "|" + versionCode + "|" +
				packageName + "|" +
				versionName + "|" +
				installer + "|" +
				dataDir + "|" +
				(enabled ? "1" : "0") + "|" +
				(system ? "1" : "0") + "|" +
				cacheSize + "|" +
				dataSize + "|" +
				codeSize + "|" +
				totalSize + "|" +
				"0|0" + "|" +
				"0|0" + "|" +
				firstInstallTime + "|" +
				lastUpdateTime+ "|" +
				lastUsedTime + "|" +
				usageTime + "|" +
                launchCount + "|" +
                foregroundTime + "|" +
				targetSdk + "|" +
				"0" + "|" +
				"0" + "|" +
				(hidden ? "1" : "0")
				;
		return ret;
	}
}
