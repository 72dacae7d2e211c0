package core;

import android.content.Context;
import android.util.Log;

import app.core.BackgroundTask2;
import app.core.StringUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into the app's cache folder, reporting its progress in percent to the callback,
 * then hands the file's path (null on failure) to the callback. A cancelled download reports
 * nothing more and its partial file is deleted.
 */
public class DownloadTask extends BackgroundTask2<Void, Integer, Void> {
    /** True when the installer reads the file through a content URI (no root, API 24 or newer). */
    public final boolean isSigned;
    public final Context context;
    public final String url;
    public final StringUtils2.ProgressCallback callback;
    public String path;

    public DownloadTask(boolean isSigned, Context context, String url, StringUtils2.ProgressCallback callback) {
        super(10);
        this.isSigned = isSigned;
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... params) {
        File file = new File(context.getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int length = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buf)) > 0 && !isCancelled()) {
                    out.write(buf, 0, len);
                    done += len;
                    if (length > 0) publishProgress((int) (done * 100 / length));
                }
            } finally {
                conn.disconnect();
            }
            if (!isCancelled()) path = file.getPath();
        } catch (Exception e) {
            Log.w("3c.notifications", "Failed to download " + url, e);
        }
        if (path == null) file.delete();
        return null;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        callback.onProgress(values[0]);
    }

    @Override
    public void onPostExecute(Void result) {
        callback.onDownloaded(path);
    }
}
