/*
 * Changes a kernel tunable by generating a shell script that writes a value into one of several
 * candidate files. The constructor finds the first existing path from getPaths() and caches its
 * index per script name in a static map, so later instances skip the file checks. getScriptContent
 * turns a value, or an array of values, into chmod and echo lines. It targets that one path, or
 * every existing path from it onward.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import lib3c.lib3c;

public abstract class ControlBase extends ScriptRunner {
    /**
     * Shared by all subclasses and keyed by getScriptName(), so two controls returning the same
     * script name share one probe result.
     */
    public static HashMap<String, Integer> availabilityCache = new HashMap<>();
    /**
     * -1 means not probed yet, -2 means none of the paths exists, and 0 or more is an index into
     * getPaths().
     */
    public int activeIndex = -1;

    public abstract boolean usesSingleWrite();
    public abstract String[] getPaths();

    public ControlBase(Context ctx) {
        super(ctx);

        Integer valid = availabilityCache.get(getScriptName());
        if (valid != null) {
            activeIndex = valid;
        }

        if (activeIndex == -1) {
            String[] paths = getPaths();
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i];
                Log.d("3c.control", "Checking availability: " + path);
                if (lib3c.fileExists(path)) {
                    activeIndex = i;
                    break;
                }
            }
            // -2 records a finished probe with no hit, so the cached entry stops later instances
            // from scanning the paths again.
            if (activeIndex == -1)
                activeIndex = -2;

            availabilityCache.put(getScriptName(), activeIndex);
            Log.v("3c.control","Availability(" + getClass().getName() + " - " + getScriptName() + ") = " + (activeIndex != -2) + " (" + activeIndex + ")");
        }
    }

    @Override
    public String getScriptContent(Object value) {
        if (activeIndex < 0) return "";
        StringBuilder script = new StringBuilder();
        script.append("#!/system/bin/sh\n");

        final String[] paths = getPaths();

        if (value instanceof Object[]) {
            Object[] valArray = (Object[]) value;
            int length = Math.min(valArray.length, paths.length);
            // Value i goes to path i, starting at activeIndex, so array entries before it and
            // beyond the shorter of the two arrays are ignored; null entries are skipped.
            for (int i = activeIndex; i < length; i++) {
                if (valArray[i] == null) continue;
                String val;
                if (valArray[i] instanceof String)
                    val = (String) valArray[i];
                else
                    val = valArray[i].toString();
                // Existence is checked again here, so a path that vanished since the probe is
                // silently left out of the script.
                if (lib3c.fileExists(paths[i])) {
                    script.append("chmod 666 ");
                    StringAppender.appendAll(script, paths[i], "\n", "echo \"");
                    script.append(val);
                    script.append("\" > "); script.append(paths[i]); script.append("\n");
                }
            }
        }
        else if (value != null) {
            String val;
            if (value instanceof String)
                val = (String) value;
            else
                val = value.toString();

            if (usesSingleWrite()) {
                if (lib3c.fileExists(paths[activeIndex])) {
                    script.append("chmod 666 ");
                    StringAppender.appendAll(script, paths[activeIndex], "\n", "echo \"");
                    script.append(val);
                    script.append("\" > "); script.append(paths[activeIndex]); script.append("\n");
                }
            }
            else {
                // write everywhere this control exists
                for (int i = activeIndex, length = paths.length; i < length; i++) {
                    if (lib3c.fileExists(paths[i])) {
                        script.append("chmod 666 ");
                        StringAppender.appendAll(script, paths[i], "\n", "echo \"");
                        script.append(val);
                        script.append("\" > "); script.append(paths[i]); script.append("\n");
                    }
                }
            }
        }
        return script.toString();
    }
}
