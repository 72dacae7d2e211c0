/*
 * Stores application icons as PNG blobs in a bitmaps table keyed by package name, and keeps a map
 * of drawables in bitmapCache. saveIconToDb renders and scales a drawable before storing it.
 * loadIconFromDb decodes a stored blob into a new drawable without caching it. When close releases
 * the last lock, every cached bitmap is recycled. Nothing here adds to bitmapCache; this class
 * only empties it.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class IconCache extends DatabaseManager
{
   /**
    * Guarded by synchronizing on the map itself.
    */
   public final HashMap<String, BitmapDrawable> bitmapCache;
   
   public IconCache(final Context context) {
      super(context, new DatabaseSpec(16));
      this.bitmapCache = new HashMap<String, BitmapDrawable>();
   }
   
   @Override
   public void close() {
      super.close();
      // Bitmaps are recycled only once no lock on the database remains, so a holder still using it
      // keeps its drawables.
      if (this.getLockCount() == 0) {
         this.recycleCachedBitmaps();
      }
   }
   
   public final void recycleCachedBitmaps() {
      HashMap<String, BitmapDrawable> bitmaps;
      // The map is copied and cleared under the lock, so other threads see an empty cache at once
      // while the copy is recycled outside the lock.
      synchronized (this.bitmapCache) {
         bitmaps = new HashMap<String, BitmapDrawable>(this.bitmapCache);
         this.bitmapCache.clear();
      }
      if (bitmaps.size() != 0) {
         new BackgroundTask3(1, bitmaps) {
            @Override
            public void runInBackground() {
               final Map<String, BitmapDrawable> bitmaps = (Map)this.data;
               final int size = bitmaps.size();
               if (size != 0) {
                  Log.d("3c.ui.utils", "Recycling package_db bitmaps/drawables: " + size);
                  for (final Map.Entry<String, BitmapDrawable> entry : bitmaps.entrySet()) {
                     final BitmapDrawable value = entry.getValue();
                     if (value != null) {
                        // Detaching the callback stops the drawable from invalidating a view it
                        // was drawn into.
                        value.setCallback((Drawable.Callback)null);
                        final Bitmap bitmap = value.getBitmap();
                        if (bitmap != null) {
                           final Context context = IconCache.this.context;
                           if (!bitmap.isRecycled()) {
                              // The default activity icon is fetched once and kept in the shared
                              // DrawableHelper field.
                              if (DrawableHelper.cachedDrawable == null) {
                                 DrawableHelper.cachedDrawable = context.getPackageManager().getDefaultActivityIcon();
                              }
                              // never recycle the shared default activity icon
                              final boolean dup_default_ic = DrawableHelper.cachedDrawable instanceof BitmapDrawable && bitmap == ((BitmapDrawable)DrawableHelper.cachedDrawable).getBitmap();
                              if (!dup_default_ic) {
                                 bitmap.recycle();
                              }
                           }
                        }
                     }
                  }
                  bitmaps.clear();
               }
               // Only a hint to the runtime after the bitmaps are released.
               System.gc();
            }
         };
      }
   }
   
   public BitmapDrawable loadIconFromDb(final String packageName) {
      Cursor cursor = null;
      try {
         final SQLiteDatabase db = this.getDatabase();
         // String.valueOf turns a null name into the text "null", so a null lookup searches for
         // that name.
         cursor = db.query("bitmaps", new String[] { "icon" }, "name = ?", new String[] { String.valueOf(packageName) }, null, null, null);
         if (cursor != null && cursor.moveToFirst()) {
            final byte[] blob = cursor.getBlob(cursor.getColumnIndex("icon"));
            final Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
            return new BitmapDrawable(context.getResources(), bitmap);
         }
      } catch (Exception e) {
         Log.e("3c.ui.utils", "Failed loading package drawable " + packageName, e);
         return null;
      } finally {
         if (cursor != null) {
            try {
               cursor.close();
            } catch (Exception ex) {}
         }
      }
      return null;
   }
   
   public void saveIconToDb(final String packageName, final Drawable drawable, final int width, final int height) {
      try {
         Bitmap rawBitmap;
         // A BitmapDrawable's bitmap is used directly; any other drawable is drawn into a new
         // width by height ARGB_8888 bitmap.
         if (drawable instanceof BitmapDrawable) {
            rawBitmap = ((BitmapDrawable)drawable).getBitmap();
         }
         else {
            rawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(rawBitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
         }
         if (rawBitmap != null) {
            final int iconSize = PackageUtils.DEFAULT_MODE;
            final int w = rawBitmap.getWidth();
            final int h = rawBitmap.getHeight();
            final Matrix resizeMatrix = new Matrix();
            // The scale is the requested size over the bitmap's size. For example, a 192 by 192
            // bitmap with width and height 96 gets 0.5 on each axis.
            final float scaleX = height / (float)w;
            final float scaleY = width / (float)h;
            resizeMatrix.postScale(scaleX, scaleY);
            final Bitmap resizedBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, w, h, resizeMatrix, false);
            if (resizedBitmap != null) {
               final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
               // PNG is lossless, so the quality argument of 100 has no effect.
               resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
               final byte[] data = bytes.toByteArray();
               final ContentValues values = new ContentValues();
               values.put("name", packageName);
               values.put("icon", data);
               // replace overwrites an existing row with the same name instead of adding a second
               // one.
               this.getDatabase().replace("bitmaps", (String)null, values);
               // createBitmap can return the source itself when nothing changes, and recycling it
               // then would destroy the raw bitmap.
               if (resizedBitmap != rawBitmap) {
                  resizedBitmap.recycle();
               }
            }
            // Only a bitmap created here is recycled; the bitmap of a BitmapDrawable still belongs
            // to that drawable.
            if (!(drawable instanceof BitmapDrawable)) {
               rawBitmap.recycle();
            }
         }
      } catch (Exception e) {
         Log.e("3c.ui.utils", "Failed to set icon to DB for " + packageName, e);
      }
   }
}
