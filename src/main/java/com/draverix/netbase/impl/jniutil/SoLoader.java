/*
 * Lazily created, double-checked singleton whose static initializer loads the native library named
 * peer the first time the class is used.
 */
package com.draverix.netbase.impl.jniutil;

import com.draverix.android.log.MyLog;

public class SoLoader {
	private static final String TAG = "SoLoader";

	private static SoLoader mSoLoader = null;

	public static SoLoader getInstance() {
		if (null == mSoLoader) {
			synchronized (SoLoader.class) {
				if (null == mSoLoader) {
					mSoLoader = new SoLoader();
				}
			}
		}
		return mSoLoader;
	}

	static {
		try {
			System.loadLibrary("peer");
		} catch (UnsatisfiedLinkError e) {
			// Logging instead of rethrowing lets the class finish initializing even when the
			// library cannot be linked.
			MyLog.e(TAG, e);
		}
	}

	public void load() {
	}
}
