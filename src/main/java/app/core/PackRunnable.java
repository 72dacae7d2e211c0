/*
 * Dispatches on kind, which the constructor fixes, to one of five jobs. Kinds 0 to 2 call a single
 * method on an ads-library object, and kind 1 first passes that object the current thread. Kind 3
 * walks the pack directories from asset-pack storage and leaves a stale.tmp marker wherever the
 * pack's version differs from getVersionCode(). Kind 4 scans installed packs for assets
 * directories, collects versions for the packs it finds, and reports them through ReportCallbacks
 * with success and failure listeners attached.
 */
package app.core;

import com.google.android.gms.ads.internal.overlay.zzl;
import com.google.android.gms.ads.internal.util.zzb;
import com.google.android.gms.ads.internal.util.zzj;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class PackRunnable implements Runnable {
  public final int kind;
  public final Object target;

  public PackRunnable(InstalledPackScanner scanner) {
    this.kind = 4;
    this.target = scanner;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        ((zzl) this.target).zzA();
        break;
      case 1:
        zzb.zzc((zzb) this.target, Thread.currentThread());
        ((zzb) this.target).zza();
        break;
      case 2:
        ((zzj) this.target).zzb();
        break;
      case 3: {
        com.google.android.play.core.assetpacks.b storage = (com.google.android.play.core.assetpacks.b) this.target;
        for (File packDir : (ArrayList<File>) storage.h()) {
          // Directories that cannot be listed are skipped entirely.
          if (packDir.listFiles() != null) {
            com.google.android.play.core.assetpacks.b.i(packDir);
            long version = com.google.android.play.core.assetpacks.b.d(packDir, false);
            // Mark versions that no longer match the current one as stale
            if (storage.b.getVersionCode() != version) {
              // The marker goes in the subdirectory named after the version read from the pack;
              // for example, version 7 gives 7/stale.tmp inside the pack directory.
              File versionDir = new File(packDir, String.valueOf(version));
              File marker = new File(versionDir, "stale.tmp");
              try {
                marker.createNewFile();
              } catch (IOException unused) {
                // A marker that cannot be created is only logged, and the walk continues with the
                // remaining packs.
                com.google.android.play.core.assetpacks.b.c.b("Could not write staleness marker.");
              }
            }
            for (File child : packDir.listFiles()) {
              com.google.android.play.core.assetpacks.b.i(child);
            }
          }
        }
        break;
      }
      default: {
        InstalledPackScanner scanner = (InstalledPackScanner) this.target;
        // The callbacks and both executors come from providers on the scanner and are fetched at
        // the point of use.
        ReportCallbacks reportCallbacks = (ReportCallbacks) scanner.callbacksProvider.get();
        com.google.android.play.core.assetpacks.b storage = scanner.storage;
        Objects.requireNonNull(storage);
        HashMap<String, Long> versions = new HashMap<>();
        HashMap<String, AssetLocation> locations = new HashMap<>();
        try {
          for (File packDir : (ArrayList<File>) storage.h()) {
            String packPath = storage.u(packDir.getName());
            AssetLocation location = null;
            // A pack with no path, or with no assets directory, gets no location, so it is left
            // out of the version map and the report.
            if (packPath != null) {
              File assetsDir = new File(packPath, "assets");
              if (assetsDir.isDirectory()) {
                String canonicalPath = assetsDir.getCanonicalPath();
                // getCanonicalPath resolves symbolic links and relative parts, and it can throw
                // the IOException caught below.
                location = new AssetLocation(0, packPath, canonicalPath);
              } else {
                com.google.android.play.core.assetpacks.b.c.b("Failed to find assets directory: %s", assetsDir);
              }
            }
            if (location != null) {
              locations.put(packDir.getName(), location);
            }
          }
        } catch (IOException e) {
          com.google.android.play.core.assetpacks.b.c.b("Could not process directory while scanning installed packs: %s", e);
        }
        for (String name : locations.keySet()) {
          versions.put(name, storage.l(name));
        }
        ReportResult task = reportCallbacks.createBatch(versions);
        Executor executor = scanner.executorProvider.get();
        storage = scanner.storage;
        Objects.requireNonNull(storage);
        ListSuccessListener successListener = new ListSuccessListener(storage);
        // The success result is passed to a ListSuccessListener built on the storage, and a
        // failure goes to the shared FailureLogger; each runs on an executor from the provider.
        task.listeners.add(new ExecutorCompleteListener<>(executor, successListener));
        task.notifyListeners();
        Executor executor2 = scanner.executorProvider.get();
        FailureLogger failureLogger = FailureLogger.INSTANCE;
        task.listeners.add(new FailureDispatchListener<>(executor2, failureLogger));
        task.notifyListeners();
        break;
      }
    }
  }

  public PackRunnable(zzl overlay) {
    this.kind = 0;
    this.target = overlay;
  }

  public PackRunnable(zzb worker) {
    this.kind = 1;
    this.target = worker;
  }

  public PackRunnable(zzj util) {
    this.kind = 2;
    this.target = util;
  }

  public PackRunnable(com.google.android.play.core.assetpacks.b storage) {
    this.kind = 3;
    this.target = storage;
  }
}
