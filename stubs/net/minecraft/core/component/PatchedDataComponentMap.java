// Stand-in for Minecraft's PatchedDataComponentMap.
package net.minecraft.core.component;

import java.util.*;

public class PatchedDataComponentMap implements DataComponentMap {
    private final DataComponentMap prototype;
    private final Map<DataComponentType<?>, Optional<?>> patch = new HashMap<>();

    public PatchedDataComponentMap(DataComponentMap prototype) { this.prototype = prototype; }
    public Map<DataComponentType<?>, Object> map() {
        Map<DataComponentType<?>, Object> map = new HashMap<>(prototype.map());
        patch.forEach((type, value) -> { if (value.isPresent()) map.put(type, value.get()); else map.remove(type); });
        return map;
    }
    /**
     * Every set or remove is kept in the patch, even one matching the prototype; Minecraft's map
     * drops such entries.
     */
    private <T> T put(DataComponentType<?> type, Optional<?> value) { T previous = (T) get(type); patch.put(type, value); return previous; }
    public <T> T set(DataComponentType<T> type, T value) { return put(type, Optional.ofNullable(value)); }
    public <T> T set(TypedDataComponent<T> component) { return set(component.type(), component.value()); }
    public <T> T remove(DataComponentType<? extends T> type) { return put(type, Optional.empty()); }
    public boolean hasNonDefault(DataComponentType<?> type) { return patch.containsKey(type); }
    public void applyPatch(DataComponentPatch patch) { this.patch.putAll(patch.map()); }
    public void restorePatch(DataComponentPatch patch) { clearPatch(); applyPatch(patch); }
    public void clearPatch() { patch.clear(); }
    public DataComponentPatch asPatch() { return new DataComponentPatch(Map.copyOf(patch)); }
    public DataComponentMap toImmutableMap() { Map<DataComponentType<?>, Object> map = Map.copyOf(map()); return () -> map; }
}
