// Stand-in for Minecraft's DataComponentMap.
package net.minecraft.core.component;

import java.util.Map;

public interface DataComponentMap {
    DataComponentMap EMPTY = Map::of;
    Map<DataComponentType<?>, Object> map();
    default <T> T get(DataComponentType<? extends T> type) { return (T) map().get(type); }
    default boolean has(DataComponentType<?> type) { return get(type) != null; }
    default boolean isEmpty() { return map().isEmpty(); }
}
