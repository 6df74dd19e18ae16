/*
 * Declares an activity with no members of its own; all of its behaviour comes from BaseActivity.
 */
package com.draverix.application.activity.update;

import base.BaseActivity;

public class VersionUpdateActivity extends BaseActivity { }
