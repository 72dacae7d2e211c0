// provisional: owned by issue 18
package app.core;

public final class InstanceHolder {
}
