/*
 * Holds a named profile made of two Profile settings, one applied with the screen on and one with
 * it off, and converts it to and from a pipe-separated line. describe summarises one side from the
 * Profile's three descriptions. When those are empty, it falls back to a message picked by the
 * screen state and flag bit 2.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import lib3c.lib3c;

public class ProfileEntry {
    public String name;
    public Profile screenOnSettings;
    public Profile screenOffSettings;
    /**
     * Only bit 2 is read here: it makes an empty summary say the default is inherited.
     */
    public long flags;
    public long lastUsed = -1L;

    public ProfileEntry(String data) {
        if (data != null) {
            String[] fields = StringUtils2.split(data, '|');
            // With fewer than three fields, name and both settings stay null, and describe then
            // gives only the fallback message.
            if (fields.length > 2) {
                name = fields[0];
                // toString writes a null name as the text "null", so reading such a line back
                // shows the on-boot label instead.
                if (name.equals("null")) name = lib3c.getAppContext().getString(R.string.on_boot_completed);
                screenOnSettings = new Profile(fields[1]);
                screenOffSettings = new Profile(fields[2]);
            }
        }
        else {
            // A null line gives two empty profiles and leaves name null.
            screenOnSettings = new Profile(null);
            screenOffSettings = new Profile(null);
        }
    }

    public ProfileEntry() {
        screenOnSettings = new Profile(null);
        screenOffSettings = new Profile(null);
    }

    @Override
    @NonNull
    public String toString() {
        return name + "|" + screenOnSettings.toString() + "|" + screenOffSettings.toString();
    }

    public String describe(Context ctx, boolean screenOn) {
        StringBuilder summary = new StringBuilder();
        Profile settings = screenOn ? screenOnSettings : screenOffSettings;
        if (settings != null) {
            StringBuilder set = new StringBuilder();
            String desc = settings.describe(ctx);
            if (desc.length() != 0) {
                set.append(ctx.getString(R.string.text_cpu));
                set.append(" ");
                set.append("(");
                StringAppender.appendAll(set, desc, ")", ", ");
            }
            desc = settings.describeExtras(ctx);
            if (desc.length() != 0) {
                set.append(ctx.getString(R.string.text_io));
                set.append(" ");
                set.append("(");
                StringAppender.appendAll(set, desc, ")", ", ");
            }
            desc = settings.describeToggles(ctx);
            if (desc.length() != 0) {
                set.append(ctx.getString(R.string.text_components));
                set.append(" ");
                set.append("(");
                StringAppender.appendAll(set, desc, ")", ", ");
            }
            summary.append(set.toString());
        }
        // Empty when the chosen side is null or all three descriptions are empty.
        if (summary.length() == 0) {
            if ((flags & 2L) != 0L)
                summary.append(ctx.getString(R.string.profile_inherited_default));
            else
                summary.append(ctx.getString(screenOn ? R.string.profile_no_default : R.string.profile_no_screen_off));
        }
        return summary.toString();
    }
}
