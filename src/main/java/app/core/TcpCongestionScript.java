/*
 * Produces a shell script that writes the given value into the kernel's TCP congestion control
 * setting under a fixed script name.
 */
package app.core;

import android.content.Context;

public class TcpCongestionScript extends ScriptRunner
{
    public TcpCongestionScript(Context context) {
        super(context);
    }

    @Override
    public String getScriptContent(Object param)
    {
        // The dotted sysctl name becomes a path, so "cubic" gives "echo cubic >
        // /proc/sys/net/ipv4/tcp_congestion_control".
        return "#!/system/bin/sh\n" +
                "echo " + param + " > /proc/sys/" +
                "net.ipv4.tcp_congestion_control".replaceAll("\\.", "/");
    }

    @Override
    public String getScriptName()
    {
        //noinspection SpellCheckingInspection
        return "99_at_tcp";
    }
}
