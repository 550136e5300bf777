// Stand-in for Minecraft's EntityType.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.level.Level;

public record EntityType<T extends Entity>(BiFunction<EntityType<T>, Level, T> factory, DataComponentMap components) implements net.minecraft.core.Holder<EntityType<?>> {
    /**
     * Skips Minecraft's feature-flag check, which can return null.
     */
    public T create(Level level) { return factory.apply(this, level); }
}
