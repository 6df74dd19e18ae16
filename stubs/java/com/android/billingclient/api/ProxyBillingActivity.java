package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Play Billing's activity that shows the store's buy screen (the library is not
 * served). The stand-in store answers every purchase before a buy screen is needed, so this only
 * closes itself.
 */
public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
