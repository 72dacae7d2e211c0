/*
 * Builds a shell script named 99_at_entropy that writes two integers into the kernel random read
 * and write wakeup thresholds under /proc/sys.
 */
package app.core;

import android.content.Context;

public class EntropyThresholdScript extends ScriptRunner {
    public EntropyThresholdScript(Context context) {
        super(context);
    }

    @Override
    public String getScriptContent(Object input) {
        StringBuilder script = new StringBuilder();
        script.append("#!/system/bin/sh").append("\n");
        final Integer[] readWriteWakeupThreshold = (Integer[])input;
        // Any input other than a two-element array, for example null, yields a script holding only
        // the shebang line.
        if (readWriteWakeupThreshold != null && readWriteWakeupThreshold.length == 2) {
            // Replacing dots with slashes turns the sysctl name into
            // /proc/sys/kernel/random/read_wakeup_threshold.
            script.append("echo ").append(readWriteWakeupThreshold[0]).append(" > /proc/sys/").append("kernel.random.read_wakeup_threshold".replaceAll("\\.", "/")).append("\n");
            script.append("echo ").append(readWriteWakeupThreshold[1]).append(" > /proc/sys/").append("kernel.random.write_wakeup_threshold".replaceAll("\\.", "/"));
        }
        return script.toString();
    }

    @Override
    public String getScriptName() {
        return "99_at_entropy";
    }
}
