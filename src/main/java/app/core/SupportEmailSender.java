/*
 * Builds a support email. Callers set address and subject, append to body, and write attachment
 * files through openOutputStream, which records each path. dumpFiles copies the text of files
 * under a directory into such a stream. sendEmail turns the recorded paths into content URIs and
 * opens a chooser for an ACTION_SEND_MULTIPLE intent carrying all of it. Only the application
 * context is kept, so the chooser starts in a new task.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SupportEmailSender {
    public Context context;
    public StringBuilder body = new StringBuilder();
    public String address = null;
    public String subject = null;
    public List<String> attachments = new ArrayList<>();

    public SupportEmailSender(Context context) {
        this.context = context.getApplicationContext();
    }

    public BufferedOutputStream openOutputStream(String filename) {
        FileItem2 file = PathFiles.fromPath(filename);
        // Parent folders are created unless the path is an existing directory. The path is
        // recorded as an attachment before the stream opens, so it stays listed even when opening
        // fails and null is returned.
        if (!file.exists() || !((FileItem) file).isDirectory()) {
            file.getParentFile().mkdirs();
        }
        attachments.add(file.getPath());

        try {
            return new BufferedOutputStream(file.getOutputStream());
        } catch (Exception e) {
            return null;
        }
    }

    public void writeText(BufferedOutputStream fos, String text) {
        try {
            // Encodes with the platform default charset. Write errors are ignored, and a null
            // stream ends up in the same catch.
            fos.write(text.getBytes());
        } catch (Exception ignored) {
        }
    }

    /**
     * Non-flat mode reads files one level down, inside each entry of path. Flat mode uses an empty
     * folder name so it reads files directly in path. For example, with /d holding folder a with
     * file f and a file g, non-flat dumps /d/a/f and flat dumps only g.
     */
    public void dumpFiles(BufferedOutputStream fos, String path, boolean flat) {
        writeText(fos, "\r\nContent of " + path + "\r\n");
        String[] folders;
        File file = new File(path);
        folders = file.list();
        if (folders == null) {
            folders = new String[1];
            folders[0] = path;
        }
        if (flat) {
            folders = new String[1];
            folders[0] = "";
        }
        for (String folder : folders) {
            File dir = new File(path + "/" + folder);
            if (dir.isDirectory() && dir.exists()) {
                String[] files = dir.list();
                if (files != null) {
                    for (String curfile : files) {
                        File pfile = new File(path + "/" + folder + "/" + curfile);
                        if (pfile.isFile() && pfile.exists()) {
                            FileReader fr = null;
                            BufferedReader br = null;
                            String line;
                            try {
                                fr = new FileReader(pfile);
                                br = new BufferedReader(fr, 1024);

                                // Each file is written as its absolute path and a colon, then
                                // every line followed by CRLF; the first line continues on the
                                // same line as the path.
                                writeText(fos, pfile.getAbsolutePath() + ": ");
                                while ((line = br.readLine()) != null) {
                                    writeText(fos, line + "\r\n");
                                }
                                br.close();
                                fr.close();
                            } catch (Exception e) {
                                // A read failure is written into the output instead of stopping
                                // the dump, and both readers are then closed quietly.
                                writeText(fos, "Unreadable because " + e.getMessage() + "\r\n");
                                if (br != null) {
                                    try {
                                        br.close();
                                    } catch (IOException e2) {
                                        // ignore
                                    }
                                }
                                if (fr != null) {
                                    try {
                                        fr.close();
                                    } catch (IOException e2) {
                                        // ignore
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void sendEmail(String title) {
        // Build the intent
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
        // A path that cannot be turned into a content URI is dropped silently, so the email can
        // carry fewer files than were recorded.
        if (attachments != null && attachments.size() != 0) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String file : attachments) {
                try {
                    uris.add(StorageFiles.toContentUri(context, new File(file)));
                } catch (Exception ignored) {
                }
            }
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }

        try {
            // Read permission is granted so the chosen app can open the attached URIs. NEW_TASK is
            // required because context is the application context. A failure to start is only
            // logged.
            emailIntent = Intent.createChooser(emailIntent, title);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(emailIntent);
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Failed to send support request email", e);
        }
    }
}
