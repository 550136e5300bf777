/*
 * Static entry points that cast an Entity to CowponentsEntityComponentHolder and forward the call
 * unchanged; an entity whose runtime class does not implement that interface throws
 * ClassCastException.
 */
package lgbt.greenhouse.cowponents.entities.api.v1;

import lgbt.greenhouse.cowponents.entities.api.v1.extension.CowponentsEntityComponentHolder;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.entity.Entity;

public final class CowponentsEntityHelper {
    public static DataComponentPatch getComponentsPatch(Entity entity) {
        return ((CowponentsEntityComponentHolder) entity).cowponents$getComponentsPatch();
    }

    public static void applyComponentsAndValidate(Entity entity, DataComponentPatch patch) {
        ((CowponentsEntityComponentHolder) entity).cowponents$applyComponentsAndValidate(patch);
    }
}
