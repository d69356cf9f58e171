// Stand-in for the Google Mobile Ads publisher interstitial: an ad service that is not served here.
package com.google.android.gms.ads.doubleclick;

/**
 * No methods here.
 */
public class PublisherInterstitialAd {
}
