package com.valtavo.peervpn.application.activity.update;

import app.core.BaseActivity;

/**
 * Adds nothing to BaseActivity.
 */
public class VersionUpdateActivity extends BaseActivity {

}
