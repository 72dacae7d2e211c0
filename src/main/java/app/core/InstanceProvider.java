// provisional: owned by issue 18
package app.core;

public interface InstanceProvider {
    Object zza();
}
