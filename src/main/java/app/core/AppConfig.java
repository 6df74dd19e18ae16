package app.core;

/**
 * Where the backend is: the access service's domain, its address and its ECC public key, and the
 * DNS domain list's address. The system properties peervpn.server ("host:port"),
 * peervpn.server.key (base64), peervpn.domains.url and peervpn.dns override the defaults, so a run
 * or a test points the app at a server on this machine.
 */
public final class AppConfig {
    /** The access service's domain, the key of its server lists (tcp://... and udp://...). */
    public static final String serviceDomain = "access.peervpn.invalid";
    /** The access service as the UDP client is given it; RpcService.initRpc turns udp into tcp. */
    public static final String SERVER_ADDRESS = "udp://" + serviceDomain;

    private AppConfig() {
    }

    /** The access server's "host:port" when no server list names another. */
    public static String serverAddress() {
        return System.getProperty("peervpn.server", serviceDomain + ":443");
    }

    /** The server's ECC public key (base64); the built-in key is the default. */
    public static String serverEccPubKey(String builtIn) {
        return System.getProperty("peervpn.server.key", builtIn);
    }

    /** The DNS domain list the VPN service refreshes every ten minutes (TaskRunner kind 20). */
    public static String domainListUrl() {
        return System.getProperty("peervpn.domains.url", "https://domains.example/static/domain.json");
    }

    /** The DNS server a DnsResolver2 queries: peervpn.dns when set, else the one the code names. */
    public static String dnsServer(String given) {
        return System.getProperty("peervpn.dns", given);
    }
}
