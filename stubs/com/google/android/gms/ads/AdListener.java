// Stand-in for the Google Mobile Ads listener: an ad service that is not served here, so no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
