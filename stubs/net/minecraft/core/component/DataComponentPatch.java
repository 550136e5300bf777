// Stand-in for Minecraft's DataComponentPatch.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import java.util.*;

public record DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
    /**
     * An empty stub with no encoding methods, unlike Minecraft's codec, which serialises patches.
     */
    public static final Codec<DataComponentPatch> CODEC = new Codec<>();
    public static Builder builder() { return new Builder(new HashMap<>()); }
    public boolean isEmpty() { return map.isEmpty(); }
    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() { return map.entrySet(); }

    public record Builder(Map<DataComponentType<?>, Optional<?>> map) {
        public <T> Builder set(DataComponentType<T> type, T value) { map.put(type, Optional.of(value)); return this; }
        public Builder remove(DataComponentType<?> type) { map.put(type, Optional.empty()); return this; }
        public DataComponentPatch build() { return new DataComponentPatch(Map.copyOf(map)); }
    }
}
