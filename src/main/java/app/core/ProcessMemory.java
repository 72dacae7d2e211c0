/*
 * Returns a process's memory use from lib3c_2.readProcessMemory and treats 0 as no reading,
 * falling back to the activity manager's total private dirty memory. That fallback is in
 * kilobytes, as Debug.MemoryInfo reports it.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import lib3c.lib3c_2;

public class ProcessMemory {
    public static long getProcessMemory(Context ctx, int pid) {
        long mem = lib3c_2.readProcessMemory(pid);
        if (mem == 0) {
            ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(new int[]{pid});
                // If the system service or its info for this pid is missing, the original 0 is
                // returned.
                if (infos != null && infos.length == 1) {
                    return infos[0].getTotalPrivateDirty();
                }
            }
        }
        return mem;
    }
}
