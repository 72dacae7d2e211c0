package app.core;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The overwrite prompt's answers that last for the whole operation (a move clears them first), the
 * copy of one file for FileManager, and the zip that a ListBuilder describes.
 */
public class DialogChoice {
    public static boolean yesToAll;
    public static boolean noToAll;

    /**
     * Copies one file's content, or creates the folder for a folder. Stops with false once the task
     * is cancelled.
     */
    public static boolean copyFile(Context context, FileItem2 source, FileItem2 dest, FileManager task, byte[] buffer) {
        if (source.isDirectory())
            return dest.isPresent() || dest.createFolder();
        try (InputStream in = source.openInputStream(); OutputStream out = dest.openOutputStream()) {
            if (in == null || out == null)
                return false;
            int count;
            while ((count = in.read(buffer)) > 0) {
                if (task.isCancelled())
                    return false;
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            Log.w("3c.files", "Failed to copy " + source.getPath() + " to " + dest.getPath(), e);
            return false;
        }
    }

    /**
     * Writes the list's items into the zip file that is its right item.
     */
    public static boolean show(Context context, ListBuilder list, ProgressTask task) {
        byte[] buffer = new byte[65536];
        try (ZipOutputStream out = new ZipOutputStream(list.rightItem.openOutputStream())) {
            for (ArchiveEntry entry : list.items) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                try (InputStream in = entry.file.openInputStream()) {
                    int count;
                    while ((count = in.read(buffer)) > 0)
                        out.write(buffer, 0, count);
                }
                out.closeEntry();
            }
            return true;
        } catch (Exception e) {
            Log.w("3c.files", "Failed to write " + list.rightItem.getPath(), e);
            return false;
        }
    }
}
