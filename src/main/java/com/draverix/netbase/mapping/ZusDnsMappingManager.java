package com.draverix.netbase.mapping;

/**
 * The server-address mapping manager; this smallest form only gives the instance AppRegistry
 * keeps (the backend work brings the members the access clients call).
 */
public final class ZusDnsMappingManager {
    private static final ZusDnsMappingManager INSTANCE = new ZusDnsMappingManager();

    public static ZusDnsMappingManager getInstance() {
        return INSTANCE;
    }
}
