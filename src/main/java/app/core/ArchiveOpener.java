package app.core;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class ArchiveOpener {
    /**
     * @param path an archive's path or URL: a tar or gzip file by its extension, else a zip
     */
    public static ArchiveReader openArchive(String path) {
        String file = path.replaceFirst("^(tar|gzip|gz)://", "");
        String name = file.toLowerCase(Locale.US);
        if (name.endsWith(".tar")) return new TarArchive(file);
        if (name.endsWith(".gz") || name.endsWith(".gzip")) return new GzipTarSource(file, true);
        return new ZipArchive(file, true, StandardCharsets.UTF_8);
    }
}
