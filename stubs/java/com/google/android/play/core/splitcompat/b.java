// Stand-in for Play Core's SplitCompat state (named b in the app's shrunk build): a parameter type
// only.
package com.google.android.play.core.splitcompat;

public final class b {
}
