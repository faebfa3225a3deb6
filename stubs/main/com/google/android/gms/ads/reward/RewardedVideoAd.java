// Stand-in for Google Mobile Ads (not served here): only the type is used.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
