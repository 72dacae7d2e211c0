// Stand-in for Google Play services' IObjectWrapper: an object handed across a binder (a parameter
// type only).
package com.google.android.gms.dynamic;

public interface IObjectWrapper {
}
