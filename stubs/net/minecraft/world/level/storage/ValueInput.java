// Stand-in for Minecraft's ValueInput.
package net.minecraft.world.level.storage;

import java.util.*;

public class ValueInput extends HashMap<String, Object> {
    /**
     * Ignores the codec; Minecraft decodes with it.
     */
    public <T> Optional<T> read(String key, com.mojang.serialization.Codec<T> codec) { return Optional.ofNullable((T) get(key)); }
}
