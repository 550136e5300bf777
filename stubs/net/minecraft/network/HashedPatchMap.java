// Stand-in for Minecraft's HashedPatchMap.
package net.minecraft.network;

import java.util.HashMap;
import java.util.function.Function;
import net.minecraft.core.component.*;

public class HashedPatchMap extends HashMap<Object, Object> {
    public static HashedPatchMap create(DataComponentPatch patch, Function<TypedDataComponent<?>, Integer> hasher) {
        HashedPatchMap hashes = new HashedPatchMap();
        // Removals store empty Optionals; Minecraft keeps a removed-type set.
        patch.entrySet().forEach(entry -> hashes.put(entry.getKey(), entry.getValue().map(value -> hasher.apply(new TypedDataComponent(entry.getKey(), value)))));
        return hashes;
    }
}
