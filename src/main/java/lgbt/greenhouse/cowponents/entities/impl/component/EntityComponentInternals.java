/*
 * Checks and broadcasts an entity's component patch. validateEntity succeeds only when every type
 * in the patch has a codec, and syncComponents sends the whole patch to the entity's level.
 * syncComponentChanges hashes the patch and syncs only when those hashes differ from the old ones,
 * so a caller must keep the returned map and pass it back as old the next time.
 */
package lgbt.greenhouse.cowponents.entities.impl.component;

import com.mojang.serialization.DataResult;

import java.util.function.Function;

import lgbt.greenhouse.cowponents.entities.api.v1.CowponentsEntityHelper;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.network.HashedPatchMap;
import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EntityComponentInternals {
    public static final Logger LOG = LoggerFactory.getLogger("cowponents_entities");

    public static DataResult<Entity> validateEntity(Entity entity) {
        for (var entry : CowponentsEntityHelper.getComponentsPatch(entity).entrySet()) {
            if (entry.getKey().codec() == null) return DataResult.error(() -> entry.getKey() + " is transient");
        }
        return DataResult.success(entity);
    }

    public static void syncComponents(Entity entity) {
        entity.level().broadcast(entity, CowponentsEntityHelper.getComponentsPatch(entity));
    }

    public static HashedPatchMap syncComponentChanges(Entity entity, DataComponentPatch patch, HashedPatchMap old, Function<TypedDataComponent<?>, Integer> hasher) {
        HashedPatchMap hashed = HashedPatchMap.create(patch, hasher);
        // A null old never equals the new map, so the first call always syncs; an unchanged patch
        // sends nothing.
        if (!hashed.equals(old)) syncComponents(entity);
        return hashed;
    }
}
