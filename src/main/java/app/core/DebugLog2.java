// provisional: owned by issue 4
package app.core;

import android.util.Log;

public final class DebugLog2 {
    public static void log(StringBuilder sb, int value, String tag) {
        Log.d(tag, sb.append(value).toString());
    }
}
