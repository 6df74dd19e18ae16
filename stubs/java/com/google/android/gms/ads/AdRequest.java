package com.google.android.gms.ads;

/** Stand-in for AdMob's ad request (the ads SDK is not served): carries nothing. */
public class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
