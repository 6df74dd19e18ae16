/*
 * An activity that registers no broadcast actions and ignores every broadcast, since both hooks
 * are empty.
 */
package com.valtavo.peervpn.application.activity.update;

import android.content.Intent;
import android.content.IntentFilter;

import common.BaseActivity;

public class VersionUpdateActivity extends BaseActivity {

    @Override
    public void registerActions(IntentFilter filter) {
    }

    @Override
    public void handleBroadcast(Intent intent) {
    }
}
