/*
 * Builds ad signals from the given parameters through zzD(...).zzc(), passes them to zzgdw.zzb,
 * then returns them.
 */
package app.core;

import com.google.android.gms.internal.ads.zzcct;
import com.google.android.gms.internal.ads.zzcmk;
import com.google.android.gms.internal.ads.zzgdw;

public final class AdSignalBuilder {

  public static zzcct buildSignals(zzcmk params) {
    zzcct signals = zzcmk.zzD(params).zzc();
    zzgdw.zzb(signals);
    return signals;
  }
}
