package app.core;

import java.io.File;
import java.io.FilenameFilter;

/** Matches .apk files whose name starts with the given prefix followed by '-' */
public final class ApkPrefixFilter implements FilenameFilter
{
    public final String prefix;

    public ApkPrefixFilter(String prefix)
    {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, String name)
    {
        // The '-' keeps prefix "app" from matching "apply.apk"; "app-2.apk" matches, "app.apk"
        // does not.
        return name.startsWith(prefix + "-") && name.endsWith(".apk");
    }
}
