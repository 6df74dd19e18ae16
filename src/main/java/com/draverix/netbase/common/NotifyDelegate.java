/*
 * Declares an empty public class with no fields or methods.
 */
package com.draverix.netbase.common;

public class NotifyDelegate {
}
