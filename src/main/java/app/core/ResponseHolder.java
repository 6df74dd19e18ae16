package app.core;

/**
 * What a waiting sender gets back: status stays -1 until an outcome arrives, 0 with data on
 * success.
 */
public final class ResponseHolder {
    public int status = -1;
    public byte[] data;
}
