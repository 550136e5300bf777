// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.*;

public class Entity {
    private final EntityType<?> type;
    private final Level level;

    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }
    public Holder<EntityType<?>> typeHolder() { return type; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public Level level() { return level; }
    public <T> T get(DataComponentType<? extends T> type) { return DataComponentMap.EMPTY.get(type); }
    public void saveWithoutId(ValueOutput output) { addAdditionalSaveData(output); }
    protected void addAdditionalSaveData(ValueOutput output) {}
    public void load(ValueInput input) { readAdditionalSaveData(input); }
    protected void readAdditionalSaveData(ValueInput input) {}
    public Entity teleportCrossDimension(Level to) {
        // The new entity gets none of this one's state here; Minecraft copies it over with
        // restoreFrom.
        Entity entity = type.create(to);
        // Two returns, as the mixin hooks the second.
        if (entity == null) return null;
        return entity;
    }
}
