/*
 * Subclass of SizedCache whose constructor always passes 10.
 */
package com.google.android.gms.internal.base;

import app.core.SizedCache;

public final class zak extends SizedCache {
  public zak() {
    super(10);
  }
}
