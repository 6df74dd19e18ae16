/*
 * Holds only a static block that calls SoLoader.getInstance when the class initializes.
 */
package com.draverix.netbase.impl.jniutil;

public class UdpClientHelper {

    static {
        SoLoader.getInstance();
    }

}
