package com.google.android.gms.ads;

/** Stand-in for AdMob's load error (the ads SDK is not served); no ad server answered, so no response info. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    public Object getResponseInfo() {
        return null;
    }
}
