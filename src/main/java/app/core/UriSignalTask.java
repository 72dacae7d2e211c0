/*
 * Callable that defers one call on a zzt target. Built with a List, it calls zzo; built with a
 * Uri, it calls zzm. Either way it passes the stored IObjectWrapper and returns that call's
 * result.
 */
package app.core;

import android.net.Uri;

import com.google.android.gms.ads.nonagon.signalgeneration.zzt;
import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;
import java.util.concurrent.Callable;

public final class UriSignalTask implements Callable {
    // 0: argument is a List, otherwise a Uri
    public final int kind;
    public final zzt target;
    public final Object argument;
    public final IObjectWrapper wrapper;

    public UriSignalTask(zzt target, List list, IObjectWrapper wrapper) {
        this.kind = 0;
        this.target = target;
        this.argument = list;
        this.wrapper = wrapper;
    }

    public UriSignalTask(zzt target, Uri uri, IObjectWrapper wrapper) {
        this.kind = 1;
        this.target = target;
        this.argument = uri;
        this.wrapper = wrapper;
    }

    @Override
    public final Object call() throws Exception {
        // Any kind other than 0 takes the Uri branch; the constructors set only 0 or 1.
        switch (this.kind) {
            case 0:
                return this.target.zzo((List) this.argument, this.wrapper);
            default:
                return this.target.zzm((Uri) this.argument, this.wrapper);
        }
    }
}
