// Stand-in for the Google Mobile Ads publisher banner: an ad service that is not served here.
package com.google.android.gms.ads.doubleclick;

/**
 * Not a View.
 */
public class PublisherAdView {
}
