/*
 * Value key for a service connection, identified by package name, action, client version and a
 * sandboxed flag. equals and hashCode cover the same four fields, so keys built from equal values
 * find each other in hash maps. toString gives just the package name.
 */
package app.core;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Objects;

public final class ConnectionKey {
    /**
     * Built once per class load and shared by every instance.
     */
    public static final Uri CHIMERA_URI = new Uri.Builder().scheme("content").authority("com.google.android.gms.chimera").build();
    @Nullable
    public final String action;
    public final int clientVersion;
    @Nullable
    public final String packageName;
    public final boolean sandboxed;

    public ConnectionKey(String packageName, String action, int i, boolean z) {
        com.google.android.gms.common.internal.c_2.c(packageName);
        this.packageName = packageName;
        com.google.android.gms.common.internal.c_2.c(action);
        this.action = action;
        this.clientVersion = i;
        this.sandboxed = z;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectionKey)) {
            return false;
        }
        ConnectionKey connectionKey = (ConnectionKey) obj;
        if (ObjectUtils.equal(this.packageName, connectionKey.packageName) && ObjectUtils.equal(this.action, connectionKey.action) && ObjectUtils.equal(null, null) && this.clientVersion == connectionKey.clientVersion && this.sandboxed == connectionKey.sandboxed) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same fields equals compares, plus a constant null slot, so equal keys get
        // equal hashes.
        return Arrays.hashCode(new Object[]{this.packageName, this.action, null, Integer.valueOf(this.clientVersion), Boolean.valueOf(this.sandboxed)});
    }

    @Override
    public final String toString() {
        String packageName = this.packageName;
        // With a null package name, toString throws a NullPointerException carrying the message
        // "null reference" instead of returning.
        if (packageName == null) {
            Objects.requireNonNull(null, "null reference");
            throw null;
        }
        return packageName;
    }
}
