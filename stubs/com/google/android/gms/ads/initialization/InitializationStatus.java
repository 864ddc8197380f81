/* Stand-in for the Google Mobile Ads SDK (not served here; an ad service is not rebuilt): the members the app calls; it loads no ad. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
