package app.core;

/**
 * A file to put into a zip (ListBuilder), under its name within the given folder, or at the top
 * when the folder is null.
 */
public class ArchiveEntry {
    public final Object folder;
    public final FileItem2 file;

    public ArchiveEntry(Object folder, FileItem2 file) {
        this.folder = folder;
        this.file = file;
    }

    public String getName() {
        return folder == null ? file.getName() : PathUtils2.joinPath(folder.toString(), file.getName());
    }
}
