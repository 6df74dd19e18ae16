/*
 * Holds a package-private class with no members beyond an empty constructor.
 */
package com.valtavo.peersocks;

class PeerSocksAndroidTcp {
    public PeerSocksAndroidTcp() {}
}
