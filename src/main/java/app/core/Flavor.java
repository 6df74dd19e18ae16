package app.core;

/**
 * Route of a flow: sent straight out (DIRECT), through the tunnel (VPN) or through the tunnel's
 * accelerated path (ACCEL). TunnelRelay switches on the ordinals, so the order stays.
 */
public enum Flavor {
    DIRECT,
    VPN,
    ACCEL
}
