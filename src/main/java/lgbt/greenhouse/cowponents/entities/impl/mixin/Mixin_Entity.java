/*
 * Gives every Minecraft entity its own data component map. The map is layered over the entity
 * type's prototype components and is created when the constructor finishes. The two
 * `cowponents$set` methods, `cowponents$remove` and `cowponents$applyComponentsAndValidate` each
 * hand the new patch to the sync code, together with the last hashed patch and a bounded hash
 * cache, and keep the hashed state that comes back. The patch is saved and loaded under one key. A
 * patch that fails entity validation is rolled back to the patch held before it. `Entity.get`
 * lookups prefer this map, and a cross-dimension teleport copies the patch onto the returned
 * entity.
 */
package lgbt.greenhouse.cowponents.entities.impl.mixin;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import lgbt.greenhouse.cowponents.entities.api.v1.CowponentsEntityHelper;
import lgbt.greenhouse.cowponents.entities.api.v1.extension.CowponentsEntityComponentHolder;
import lgbt.greenhouse.cowponents.entities.impl.component.EntityComponentInternals;
import lgbt.greenhouse.cowponents.extensions.impl.component.ComponentInheritanceInternals;
import lgbt.greenhouse.cowponents.extensions.impl.duck.Duck_InheritableDataComponentMap;
import lgbt.greenhouse.cowponents.impl.Cowponents;
import lgbt.greenhouse.cowponents.impl.util.ComponentCastUtils;
import lgbt.greenhouse.cowponents.impl.util.ComponentCodecUtils;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.network.HashedPatchMap;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class Mixin_Entity implements CowponentsEntityComponentHolder {
    @Shadow public abstract Holder<EntityType<?>> typeHolder();
    @Shadow public abstract RegistryAccess registryAccess();
    /**
     * Assigned only at the tail of the constructor, so every method here relies on construction
     * having finished.
     */
    @Unique private PatchedDataComponentMap cowponents_entities$components;
    /**
     * Hashed form of the last synced patch. Each sync call receives it and returns its
     * replacement, so the next sync is compared against the latest state.
     */
    @Unique private HashedPatchMap cowponents_entities$hashedPatchMap;
    /**
     * Memoizes component hashes keyed by the typed component, holding at most 256 entries. Guava
     * evicts entries once that size is exceeded, and `getUnchecked` rethrows loader failures as
     * unchecked exceptions.
     */
    @Unique private final LoadingCache<TypedDataComponent<?>, Integer> cowponents_entities$componentCache =
            CacheBuilder.newBuilder()
                    .maximumSize(256)
                    .build(new CacheLoader<>() {
                        @Override
                        public @NonNull Integer load(@NonNull TypedDataComponent<?> component) {
                            // Hashes are computed lazily with this entity's registry access the
                            // first time a component is requested.
                            return ComponentCodecUtils.getComponentHash(component, registryAccess());
                        }
                    });

    @Inject(method = "<init>", at = @At("TAIL"))
    private void cowponents_entities$setEntityInstance(EntityType<?> entityType, Level level, CallbackInfo ci) {
        // Starts with an empty patch over the prototype, so reads fall back to the type's default
        // components until something is set.
        cowponents_entities$components = new PatchedDataComponentMap(this.cowponents$getPrototype());
        // The initial hashed state describes the still-empty patch, so the first sync diffs
        // against "no changes".
        cowponents_entities$hashedPatchMap = HashedPatchMap.create(
                cowponents_entities$components.asPatch(), cowponents_entities$componentCache::getUnchecked);
        // The map is cast to the extensions duck interface only when that mod is present, then
        // bound to this entity and given its inherited values.
        if (Cowponents.getPlatformHelper().isModLoaded("cowponents_extensions")) {
            ((Duck_InheritableDataComponentMap) cowponents_entities$components).cowponents_extensions$setInstance(this);
            ComponentInheritanceInternals.refreshInheritedValues(cowponents_entities$components, this);
        }
    }

    @Inject(method = "saveWithoutId", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;addAdditionalSaveData(Lnet/minecraft/world/level/storage/ValueOutput;)V"
    ))
    private void cowponents_entities$saveComponentPatch(ValueOutput output, CallbackInfo ci) {
        // Written just before `addAdditionalSaveData` runs. An empty patch is passed as null, so
        // entities that only have defaults get no entry for this key.
        DataComponentPatch patch = cowponents$getComponentsPatch();
        output.storeNullable("cowponents:components", DataComponentPatch.CODEC, patch.isEmpty() ? null : patch);
    }

    @Inject(method = "load", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;readAdditionalSaveData(Lnet/minecraft/world/level/storage/ValueInput;)V"
    ))
    private void cowponents_entities$loadComponentPatch(ValueInput input, CallbackInfo ci) {
        // Runs only when the key is present; otherwise the current map is left as it is.
        input.read("cowponents:components", DataComponentPatch.CODEC).ifPresent(newPatch -> {
            // The old patch is captured before clearing, so a rejected load can restore it.
            // Clearing makes the loaded patch replace the existing changes instead of merging with
            // them. No sync call is made on this path.
            DataComponentPatch oldPatch = cowponents$getComponentsPatch();
            cowponents_entities$components.clearPatch();
            cowponents_entities$applyComponentsAndValidate(newPatch, oldPatch);
        });
    }

    @ModifyExpressionValue(
            method = "get",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/core/component/DataComponentMap;get(Lnet/minecraft/core/component/DataComponentType;)Ljava/lang/Object;")
    )
    private <T> T cowponents_entities$getEntityCowponent(
            @Nullable T original, @Local(argsOnly = true)DataComponentType<? extends T> type) {
        // A type present in this map, whether from the patch or the prototype, overrides the
        // vanilla result. If the type is in neither, the original value passes through unchanged.
        if (cowponents$getComponents().has(type)) return cowponents$getComponents().get(type);
        return original;
    }

    // Carries the component patch across the entity instances involved in a cross-dimension teleport.
    @ModifyReturnValue(
            method = "teleportCrossDimension",
            at = @At(value = "RETURN", ordinal = 1)
    )
    private Entity cowponents_entities$restoreComponents(Entity original) {
        // Rebuilds this entity's patch entry by entry. A present value becomes a set, and an empty
        // Optional becomes a removal, so removed prototype components stay removed on the new
        // entity. The cast is needed because each entry key is wildcard-typed.
        DataComponentPatch.Builder builder = DataComponentPatch.builder();
        for (var entry : CowponentsEntityHelper.getComponentsPatch((Entity) (Object) this).entrySet()) {
            entry.getValue().ifPresentOrElse(
                    value -> builder.set(ComponentCastUtils.castComponentType(entry.getKey()), value),
                    () -> builder.remove(entry.getKey())
            );
        }
        // Applied through the validating path, so an invalid patch is rolled back on the returned
        // entity rather than kept.
        CowponentsEntityHelper.applyComponentsAndValidate(original, builder.build());
        // The returned entity's changes are sent out after it is updated.
        EntityComponentInternals.syncComponents(original);
        return original;
    }

    @Override
    public @NonNull DataComponentMap cowponents$getComponents() {
        return cowponents_entities$components;
    }

    @Override
    public <T> @Nullable T cowponents$set(@NonNull DataComponentType<? extends T> type, @Nullable T value) {
        // The previous value comes from the map's own `set`. The sync below runs after every such
        // change.
        T previousValue = cowponents_entities$components.set(ComponentCastUtils.castComponentType(type), value);
        // The returned hashed map must replace the stored one; keeping the old one would make
        // later syncs diff against stale state.
        cowponents_entities$hashedPatchMap = EntityComponentInternals.syncComponentChanges(
                (Entity) (Object) this, cowponents_entities$components.asPatch(),
                cowponents_entities$hashedPatchMap, cowponents_entities$componentCache::getUnchecked
        );
        return previousValue;
    }

    @Override
    public <T> @Nullable T cowponents$set(@NonNull TypedDataComponent<? extends T> value) {
        T previousValue = cowponents_entities$components.set(value);
        cowponents_entities$hashedPatchMap = EntityComponentInternals.syncComponentChanges(
                (Entity) (Object) this, cowponents_entities$components.asPatch(),
                cowponents_entities$hashedPatchMap, cowponents_entities$componentCache::getUnchecked
        );
        return previousValue;
    }

    @Override
    public <T> @Nullable T cowponents$remove(@NonNull DataComponentType<? extends T> type) {
        // Same sync rule as the two set methods: mutate first, then replace the hashed state with
        // what the sync returns.
        T previousValue = cowponents_entities$components.remove(type);
        cowponents_entities$hashedPatchMap = EntityComponentInternals.syncComponentChanges(
                (Entity) (Object) this, cowponents_entities$components.asPatch(),
                cowponents_entities$hashedPatchMap, cowponents_entities$componentCache::getUnchecked
        );
        return previousValue;
    }

    @Override
    public @NonNull DataComponentPatch cowponents$getComponentsPatch() {
        return cowponents_entities$components.asPatch();
    }

    @Override
    public @NonNull DataComponentMap cowponents$immutableComponents() {
        return cowponents_entities$components.toImmutableMap();
    }

    @Override
    public boolean cowponents$hasNonDefault(@NonNull DataComponentType<?> type) {
        return cowponents_entities$components.hasNonDefault(type);
    }

    @Override
    public void cowponents$applyComponentsAndValidate(@NonNull DataComponentPatch patch) {
        // The current patch is the rollback point passed in before the new patch is applied. The
        // sync then runs whether or not validation succeeded.
        cowponents_entities$applyComponentsAndValidate(patch, cowponents_entities$components.asPatch());
        cowponents_entities$hashedPatchMap = EntityComponentInternals.syncComponentChanges(
                (Entity) (Object) this, cowponents_entities$components.asPatch(),
                cowponents_entities$hashedPatchMap, cowponents_entities$componentCache::getUnchecked
        );
    }

    @Override
    public @NonNull DataComponentMap cowponents$getPrototype() {
        var prototype = typeHolder().components();
        // An empty prototype is replaced by the shared `DataComponentMap.EMPTY` constant.
        if (prototype.isEmpty()) return DataComponentMap.EMPTY;
        return prototype;
    }

    @Unique
    private void cowponents_entities$applyComponentsAndValidate(DataComponentPatch patch, DataComponentPatch oldPatch) {
        // `applyPatch` merges into the existing patch. Validation then checks the whole entity,
        // not only the new entries.
        cowponents_entities$components.applyPatch(patch);
        var error = EntityComponentInternals.validateEntity((Entity) (Object) this).error();
        if (error.isPresent()) {
            EntityComponentInternals.LOG.error("Failed to apply component patch '{}' to entity: '{}'", patch, error.get().message());
            // `restorePatch` puts back the patch captured before the change. On the load path that
            // is the pre-load patch, because it was taken before `clearPatch`.
            cowponents_entities$components.restorePatch(oldPatch);
        }
    }
}
