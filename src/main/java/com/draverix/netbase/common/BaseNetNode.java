/*
 * Declares the one method every network node class implements, taking a connection id.
 */
package com.draverix.netbase.common;

public interface BaseNetNode {
    public void setConnuuid(String  conuuid);
}
