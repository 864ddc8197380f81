/* Stand-in for the Google Mobile Ads SDK (not served here; an ad service is not rebuilt): the members the app calls; it loads no ad. */
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
