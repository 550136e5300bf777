/*
 * Gives code the running FabricLoader instance for platform queries.
 */
package lgbt.greenhouse.cowponents.impl;

import net.fabricmc.loader.api.FabricLoader;

public final class Cowponents {
    public static FabricLoader getPlatformHelper() {
        return FabricLoader.getInstance();
    }
}
