package app.core;

/**
 * Told by the tunnel proxy when its status changes (1 idle, 2 connecting, 3 connected) and when
 * it is connected, with the country the server reported and the proxy's descriptors.
 */
public interface ConnectChangeListener {
    void onStatusChanged(int status);

    void onConnected(String ipCountry, int fd, int byPassFd, int dnsFd);
}
