/*
 * Checks in the background whether a path on SD storage can be listed, and if it cannot, asks for
 * external storage read and write permissions once the task finishes. doInBackground sets sdPath
 * and readable, and onPostExecute then reads readable, so both must run in that order on the same
 * instance.
 */
package app.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import ccc71.cpu.huawei.R;

public class SdPermissionCheckTask extends BackgroundTask2
{
   public final Activity activity;
   public final String path;
   public final SearchFragment fragment;
   public final int requestCode;
   
   public String sdPath;
   /**
    * Starts true, so a path outside every SD root, or one without a local file, never triggers a
    * permission request.
    */
   public boolean readable = true;
   
   public SdPermissionCheckTask(String path, Activity activity, SearchFragment fragment, int requestCode) {
      super(10);
      
      this.path = path;
      this.activity = activity;
      this.fragment = fragment;
      this.requestCode = requestCode;
   }
   
   @Override
   public Object doInBackground(Object[] params) {
      FileItem2 f = PathFiles.fromPath(path);
      
      // Fix emulated path
      String name = f.getFullPath().replace("/emulated/legacy", "/emulated/0");
      // Legacy emulated paths are rewritten to the /emulated/0 form and resolved again, so they
      // can match the storage roots below.
      f = PathFiles.fromPath(name);
   
      Log.d("3c.ui", "Verifying read access to " + f.getPath() + " (" + path + ")");
      
      StorageScanner scanner = new StorageScanner(activity.getApplicationContext());
      String[] SD_PATHS = scanner.getSdPaths();
      
      // Find the storage path containing the file
      for (String sdp : SD_PATHS) {
         name = PathFiles.fromPath(sdp).getFullPath();
         // The first root whose full path is a prefix of the file's wins; for example, root
         // /storage/emulated/0 matches /storage/emulated/0/Download.
         if (!f.getFullPath().startsWith(name))
            continue;
         
         // We found the necessary storage path
         sdPath = sdp;
         break;
      }
      
      if (sdPath == null) {
         Log.w("3c.ui", "NOT Verifying read access to non-SD path " + f.getDisplayPath());
      }
      else if (f.getLocalFile() == null) {
         Log.w("3c.ui", "NOT Verifying read access to non-local path " + f.getDisplayPath());
      }
      else {
         FileItem fi = (FileItem) f;
         readable = fi.isDirectory();
         String[] files = fi.listNames();
         Log.d("3c.ui", "verify read access: " + files.length);
         // An empty listing counts as unreadable, so an empty directory also leads to a permission
         // request.
         readable = files.length != 0;
      }
      
      return null;
   }
   
   @SuppressLint("InlinedApi")
   @Override
   public void onPostExecute(Object result) {
      // Both calls request the same two permissions with the same message and request code; they
      // differ only in passing the fragment or null.
      if (!readable) {
         if (fragment != null)
            PermissionHelper.requestPermissions(activity, fragment, new String[]{
               Manifest.permission.READ_EXTERNAL_STORAGE,
               Manifest.permission.WRITE_EXTERNAL_STORAGE,
            }, R.string.permission_read_external, requestCode);
         else
            PermissionHelper.requestPermissions(activity, null, new String[]{
               Manifest.permission.READ_EXTERNAL_STORAGE,
               Manifest.permission.WRITE_EXTERNAL_STORAGE,
            }, R.string.permission_read_external, requestCode);
      }
   }
}
