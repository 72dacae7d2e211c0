/*
 * Copies or moves a list of file items into a destination folder as a background progress task.
 * runInBackground first rejects a source folder that matches the destination, compared both as
 * plain paths and as decoded document URIs. For a move, it then tries to rename each top-level
 * item; anything not renamed is expanded with its folder contents, copied, checked by size and
 * deleted from the source. Overwriting an existing file waits for a confirmation answer. The
 * fields success, pathError and failedFiles carry the outcome to reportResult, which shows one
 * message when the task ends or is cancelled.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import ccc71.cpu.huawei.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

import lib3c.lib3c_2;
import lib3c.ui.progress.lib3c_ui_progress;

public class FileManager extends ProgressTask {

    public static final int NONE;
    /**
     * This list is changed in place: renamed items are removed from it, and the contents of
     * folders are appended to it.
     */
    public final ArrayList sources;
    public final FileItem2 destFile;
    public String sourcePath;
    public String destPath;
    public final boolean copy;
    public final ResultCallback3 listener;
    /**
     * Starts true, so a run that returns before any work counts as a success.
     */
    public boolean success = true;
    /**
     * Set only when source and destination resolve to the same folder, which selects the
     * path-error message.
     */
    public boolean pathError = false;
    public ArrayList<FileItem2> failedFiles = new ArrayList<>();

    static {
        NONE = 0;
    }

    public FileManager(Object tag, String name, int notificationId, ArrayList sourceFiles, FileItem2 targetFile, boolean copyMode, ResultCallback3 resultListener) {
        super(tag, name, notificationId);
        this.sources = sourceFiles;
        this.destFile = targetFile;
        this.copy = copyMode;
        this.listener = resultListener;
    }

    /**
     * Cancellation still reports, so the user sees the interrupted message.
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
        reportResult();
    }

    /**
     * The result is reported before the superclass finishes the task.
     */
    @Override
    public void onPostExecute(Void arg) {
        reportResult();
        super.onPostExecute(arg);
    }

    /**
     * Messages are checked in priority order: interrupted, success, path error, a count of failed
     * files, then a generic failure.
     */
    @SuppressLint("StringFormatInvalid")
    public final void reportResult() {
        if (this.listener != null) {
            Objects.requireNonNull(this.listener);
        }
        if (this.listener != null) {
            Objects.requireNonNull(this.listener);
        }
        if (isCancelled()) {
            MessageUtil.show(context, R.string.text_op_interrupted, false);
        } else if (this.success) {
            MessageUtil.show(context, R.string.text_op_success, false);
        } else if (this.pathError) {
            MessageUtil.show(context, R.string.text_op_path_error, false);
        } else if (failedFiles.size() != 0) {
            // For example, three entries in failedFiles give text_op_failed_on formatted with 3.
            MessageUtil.showText(context, context.getResources().getString(R.string.text_op_failed_on, new Object[]{Integer.valueOf(this.failedFiles.size())}), false);
        } else {
            MessageUtil.show(context, R.string.text_op_failed, false);
        }
    }

    /**
     * Builds the overwrite dialog for the file passed as tag and gives each button its own
     * listener.
     */
    @Override
    public void onConfirm(Activity activity, Object tag) {
        final FileItem2 file = (FileItem2) tag;
        ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.at_explorer_confirm_copy, null, false);
        ((TextView) view.findViewById(R.id.info_name)).setText(file.getName());

        ThemedAlertBuilder builder = DialogFactory.create(activity);
        builder.withView(view);
        // Not cancelable, so the dialog can be closed only through its buttons.
        builder.withCancelable(false);
        AlertDialog dialog = builder.show();

        Button temp = view.findViewById(R.id.button_yes);
        // Modes 0, 1 and 2 belong to yes, yes-to-all and no-to-all; rename gets its own listener
        // with the activity.
        temp.setOnClickListener(new DialogClickListener4(this, dialog, file, 0));
        temp = view.findViewById(R.id.button_yes_all);
        temp.setOnClickListener(new DialogClickListener4(this, dialog, file, 1));
        temp = view.findViewById(R.id.button_no_all);
        temp.setOnClickListener(new DialogClickListener4(this, dialog, file, 2));
        temp = view.findViewById(R.id.button_rename);
        temp.setOnClickListener(new ActionClickListener(this, activity, file, dialog));

        // No and abort share one listener type, told apart by modes 0 and 1.
        temp = view.findViewById(R.id.button_no);
        temp.setOnClickListener(new ConfirmDismissListener(this, dialog, 0));
        temp = view.findViewById(R.id.button_abort);
        temp.setOnClickListener(new ConfirmDismissListener(this, dialog, 1));
    }

    @Override
    public void runInBackground() {
        // An empty list returns here with success still true.
        if (this.sources.size() == 0) {
            return;
        }

        // Every item is expected to sit under the first item's parent; later, items whose path
        // does not start with that root are skipped.
        this.sourcePath = ((FileItem2) this.sources.get(0)).getParentItem().getFullPath();
        this.destPath = this.destFile.getFullPath();

        String sourceDocPath = sourcePath;
        // The same folder can be reached both as a plain path and as a storage document, so both
        // sides are also mapped to document URIs. A side that does not map keeps its plain path.
        DocumentFile f = StorageFiles.mapToSafDocument(context, sourcePath);
        if (f != null)
            sourceDocPath = f.getUri().toString();
        if (sourceDocPath == null)
            sourceDocPath = sourcePath;

        String destDocPath = destPath;
        f = StorageFiles.mapToSafDocument(context, destPath);
        if (f != null)
            destDocPath = f.getUri().toString();
        if (destDocPath == null)
            destDocPath = destPath;

        // The URI strings are decoded so that percent-encoded and plain forms compare equal; if
        // decoding throws, the undecoded string is kept.
        try {
            sourceDocPath = URLDecoder.decode(sourceDocPath, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
        }

        try {
            destDocPath = URLDecoder.decode(destDocPath, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
        }


        Log.v("3c.files", "Checking SAF source " + sourceDocPath + " and destination " + destDocPath);
        Log.v("3c.files", "Checking source " + sourcePath + " and destination " + destPath);

        // A match in either form stops the task with pathError, before any file is touched.
        if (this.sourcePath.equals(this.destPath) || sourceDocPath.equals(destDocPath)) {
            this.success = false;
            this.pathError = true;
            return;
        }


        Activity act = activity;
        ArrayList sources = this.sources;
        FileItem2 destDir = this.destFile;
        boolean copy = this.copy;
        ResultCallback3 listener = this.listener;
        ArrayList failedFiles = this.failedFiles;

        Context context = act.getApplicationContext();
        ArrayList<FileItem2> dirsCreated = new ArrayList<>();
        ArrayList<FileItem2> dirsMoved = new ArrayList<>();
        ArrayList<FileItem2> renamed = new ArrayList<>();
        HashMap<String, DocumentFile> targetUriCache = StorageFiles.documentCache;
        // One 64 KiB buffer is reused for every file copy.
        byte[] buffer = new byte[65536];

        boolean ok = false;
        int cnt = sources.size();
        if (cnt != 0) {
            boolean dirty = false;
            FileItem2 fi0 = (FileItem2) sources.get(0);
            String srcRoot = fi0.getParentItem().getPath();
            int srcRootLen = srcRoot.length();
            String dstRoot = destDir.getFullPath();
            Log.d("3c.ui", "Copying/moving from " + fi0.getParentItem().getDisplayName() + " to " + destDir.getDisplayName());
            // This check compares the parent's getPath with the destination's full path; a match
            // fails without pathError, which gives the generic failure message.
            if (srcRoot.equals(dstRoot)) {
                this.success = false;
                return;
            }
            ok = true;

            String[] permissions = null;
            // For a local, non-external destination, the folder's current permission entries are
            // read before it is opened to 777. They are used to restore its mode and owner at the
            // end.
            if (destDir.isLocal() && !destDir.isExternal()) {
                permissions = DeviceStats.readStats(PathFiles.fromPath(dstRoot));

                // assure files can be written
                lib3c_2.chmod(lib3c_2.rootMode, false, "777", dstRoot);
            }

            // when moving, try to rename first to see if anything needs copying
            if (!copy) {
                // The loop stops at the first failed rename, because from then on the remaining
                // items go through the copy path.
                for (int i = 0; i < cnt && !dirty; i++) {
                    if (isCancelled()) {
                        ok = false;
                        break;
                    }
                    FileItem2 item = (FileItem2) sources.get(i);

                    // Step 3 pairs with a size in KiB and step 2 with a size in bytes. For
                    // example, a 5 MiB file reports 5120, while a 500000-byte file reports 500000.
                    this.step = 3;
                    updateProgress((int) (item.length() / 1024L), 0, item.getDisplayName());
                    updateMessage(cnt, i, null);

                    final String srcPath = item.getPath();
                    Log.d("3c.ui", "Checking file/folder " + srcPath + " within " + srcRoot);
                    if (srcPath.startsWith(srcRoot)) {
                        // The destination keeps the item's path relative to the source root. For
                        // example, root /a, item /a/b.txt and destination /d give /d/b.txt.
                        final FileItem2 dstFile = PathUtils2.resolveFile(dstRoot, srcPath.substring(srcRootLen));

                        // A successful rename is recorded so the item is not copied again, and the
                        // listener gets both the old and the new item.
                        dirty = !item.moveTo(dstFile);
                        if (!dirty)
                            renamed.add(item);
                        if (!dirty && listener != null)
                            listener.onResult(true, new Object[]{item, dstFile});
                        else Log.d("3c.ui", "Need to copy " + item.getDisplayName() + ": " + dirty);
                    }
                }
            }

            // Every item was renamed, so there is nothing to copy.
            if (!copy && !dirty) {
                this.success = true;
            } else {
                // Only items that were not renamed remain; in copy mode, nothing was renamed.
                sources.removeAll(renamed);
                // add sub-directory files as well
                for (int i = 0; i < sources.size(); i++) {
                    FileItem2 item = (FileItem2) sources.get(i);
                    // The loop re-reads the list size on each pass, so appended children are
                    // expanded in turn. This walks the whole tree, with every folder listed before
                    // its contents.
                    if (item.isDirectory()) {
                        final FileItem2[] children = item.listChildren();
                        if (children != null)
                            Collections.addAll(sources, children);
                    }
                }

                // Copy all content
                ok = true;
                // The count now covers the expanded list.
                cnt = sources.size();
                for (int i = 0; i < cnt; i++) {
                    // Clearing dirsMoved on cancel means no source folder is deleted after an
                    // interrupted copy.
                    if (isCancelled()) {
                        dirsMoved.clear();
                        ok = false;
                        break;
                    }
                    FileItem2 item = (FileItem2) sources.get(i);

                    // Files over 1 MiB report their size in KiB, which keeps the progress value
                    // within int range.
                    if (item.length() > 1024 * 1024) {
                        this.step = 3;
                        updateProgress((int) (item.length() / 1024L), 0, item.getDisplayName());
                    } else {
                        this.step = 2;
                        updateProgress((int) item.length(), 0, item.getDisplayName());
                    }
                    updateMessage(cnt, i, null);

                    String path = item.getPath();

                    Log.v("3c.ui", "Checking if " + path + " within " + srcRoot);
                    if (path.startsWith(srcRoot)) {
                        String dpath = PathUtils2.joinPath(dstRoot, path.substring(srcRootLen));
                        Log.v("3c.ui", "Creating dest path " + dpath);
                        FileItem2 dstFile = PathFiles.fromPath(dpath);
                        Log.v("3c.ui", "Created dest path " + dstFile.getPath() + " as " + dstFile);
                        final FileItem2 st2 = dstFile.getParentItem();
                        // The destination's parent folder is created directly if possible. If that
                        // fails, the file helpers are tried, and if they fail too, a shell mkdir
                        // and chmod 777 is run with a limit of 15000.
                        if (!st2.isPresent() && !st2.createFolder()) {
                            String qpath = StringUtils2.quote(st2.getPath());
                            String cmd = "mkdir " + qpath + "\n" +
                                    "chmod 777 " + qpath + "\n";
                            if (!lib3c_2.makeDirs(st2.getPath()) || !lib3c_2.chmod(true, false, "777", st2.getPath())) {
                                ShellCommand cmdObj = new ShellCommand(cmd, lib3c_2.rootMode);
                                cmdObj.run(15000);
                            }
                        }

                        // Confirm overwriting of files
                        if (!dstFile.isDirectory() && dstFile.isPresent()) {
                            // An existing file is skipped under no-to-all. Under yes-to-all, the
                            // copy overwrites it without the delete step below.
                            if (DialogChoice.noToAll) {
                                continue;
                            }
                            if (!DialogChoice.yesToAll) {
                                // finished is cleared before asking, and the wait below lasts
                                // until an answer sets it again.
                                this.finished = false;
                                if (this.background) {
                                    // When running in the background, the task waits up to 10 × 50
                                    // ms, about 500 ms, for a progress screen to exist to show the
                                    // question.
                                    int j = 10;
                                    Log.d("3c.ui", "Confirmation with activities: " + lib3c_ui_progress.instances.size());
                                    while (lib3c_ui_progress.instances.size() == 0 && j > 0) {
                                        SystemClock.sleep(50);
                                        j--;
                                    }
                                    Log.d("3c.ui", "Confirmation with activities: " + lib3c_ui_progress.instances.size());
                                }
                                // The task polls every 100 ms until finished is set.
                                requestConfirmation(3, dstFile);
                                while (!this.finished)
                                    SystemClock.sleep(100);
                                // result holds the file to write, which may be a renamed target,
                                // or null to skip this item.
                                dstFile = (FileItem2) this.result;
                                if (isCancelled()) {
                                    dirsMoved.clear();
                                    ok = false;
                                    break;
                                }
                                if (dstFile == null)
                                    continue;
                                // A failed delete is only logged, and the copy still goes ahead.
                                if (!dstFile.remove())
                                    Log.w("3c.ui", "Could not delete destination file!");
                            }
                        }

                        // do the copy
                        Log.d("3c.ui", "Copying " + item.getDisplayName() + " to " + dstFile.getDisplayName());
                        ok &= DialogChoice.copyFile(context, item, dstFile, this, buffer);
                        // Only items placed directly in the destination folder are recorded for
                        // the permission restore at the end.
                        if (dstFile.getParentItem().isSameAs(destDir))
                            dirsCreated.add(dstFile);
                        if (isCancelled()) {
                            dirsMoved.clear();
                            ok = false;
                            break;
                        }

                        // check copy was ok
                        if (!dstFile.isPresent()) {
                            Log.w("3c.ui", "Failed to copy " + item.getDisplayName());
                            ok = false;
                        } else if (dstFile.isDirectory() || dstFile.length() == item.length()) {
                            if (listener != null)
                                listener.onResult(true, new Object[]{dstFile});
                            // A present folder, or a file of equal size, sets ok to true, so ok
                            // now reflects this item's checked copy.
                            ok = true;
                        } else {
                            // A size mismatch is accepted only for a GzipTarSource item whose
                            // reported length is 0.
                            if (!(item.getContainer() instanceof GzipTarSource) || item.length() != 0) {
                                Log.w("3c.ui", "Failed to copy (different sizes) " + item.getDisplayName() + " / " + dstFile.length() + " vs " + item.length());
                                ok = false;
                            }
                        }
                        // For a move, a local file is deleted only after its copy checks out.
                        // Folders, non-local items and files that fail to delete are queued
                        // instead.
                        if (!copy && ok) {
                            if (item.isLocal() && !item.isDirectory()) {
                                Log.d("3c.ui", "Deleting moved file " + item.getDisplayName());
                                if (!item.remove()) {
                                    Log.w("3c.ui", "Failed to delete file " + item.getDisplayName());
                                    // Inserting at the front reverses the tree order, so children
                                    // are deleted before their parent folders.
                                    dirsMoved.add(0, item);
                                } else if (listener != null)
                                    listener.onResult(true, new Object[]{item, dstFile});
                            } else
                                dirsMoved.add(0, item);
                        }

                    }

                    // Skipped items, reached through continue, never land here.
                    if (!ok)
                        failedFiles.add(item);
                }
            }
            // Deletes the queued folders and files, deepest first.
            cnt = dirsMoved.size();
            for (int i = 0; i < cnt; i++) {
                FileItem2 item = (FileItem2) dirsMoved.get(i);
                Log.d("3c.ui", "Deleting moved directory " + item.getDisplayName());
                // When removal fails, a helper delete of the path is tried; the listener is told
                // either way.
                if (!item.remove())
                    lib3c_2.deletePath(false, item.getPath());
                if (listener != null)
                    listener.onResult(true, new Object[]{item});
            }
            if (permissions != null && permissions[0] != null) {
                char[] mask = {'r', 'w', 'x', 'r', 'w', 'x', 'r', 'w', 'x'};
                // decimal digits so that the sum reads as the octal mode string
                int[] bits = {400, 200, 100, 40, 20, 10, 4, 2, 1};
                int perm = 0;
                String full = permissions[0];
                // Only the first nine characters are compared with the mask. For example,
                // "rwxr-x---" gives 400 + 200 + 100 + 40 + 10 = 750, which is applied as mode
                // "750".
                for (int i = 0; i < 9; i++) {
                    if (i < full.length() && full.charAt(i) == mask[i])
                        perm += bits[i];
                }
                // A sum of 0 leaves the destination at 777. Otherwise entries 1 and 2 are passed
                // to chown as owner and group, for the folder and for each item created directly
                // in it.
                if (perm != 0) {
                    lib3c_2.chmod(lib3c_2.useRoot(), false, String.valueOf(perm), dstRoot);
                    lib3c_2.chown(lib3c_2.useRoot(), false, permissions[1], permissions[2], dstRoot);
                    cnt = dirsCreated.size();
                    for (int i = 0; i < cnt; i++) {
                        String path = ((FileItem2) dirsCreated.get(i)).getPath();
                        lib3c_2.chmod(lib3c_2.useRoot(), false, String.valueOf(perm), path);
                        lib3c_2.chown(lib3c_2.useRoot(), false, permissions[1], permissions[2], path);
                    }
                }
            }
            // Success requires both the last ok and an empty failure list.
            this.success = ok && failedFiles.isEmpty();
            return;
        }
        this.success = ok;
    }

}
