// Stand-in for the Google Mobile Ads SDK's VideoController: the controls of an ad's video (none play
// here).
package com.google.android.gms.ads;

public class VideoController {
}
