// Stand-in for Huawei's secure SSL socket factory (named c in the app's shrunk build): a field type
// only.
package com.huawei.secure.android.common.ssl;

public class c_2 {
}
