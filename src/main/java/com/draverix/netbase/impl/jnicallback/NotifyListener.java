/*
 * Receives a notification with its parent command type, method, sender and payload.
 */
package com.draverix.netbase.impl.jnicallback;

public interface NotifyListener {
    public void onNotify(int nParentCmdType, String strMethod, String strUin, byte[] data);
}
