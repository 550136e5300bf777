/*
 * Runnable demo: a cow gets its name from the first argument and 5 spots over the default 3, is
 * saved and loaded into a second cow, then teleported to another level, and both results are
 * printed with what each level received.
 */
package lgbt.greenhouse.cowponents.entities;

import com.mojang.serialization.Codec;
import java.util.Map;
import lgbt.greenhouse.cowponents.entities.api.v1.CowponentsEntityHelper;
import net.minecraft.core.component.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.storage.*;

public class Example {
    static final DataComponentType<String> NAME = new DataComponentType<>("name", new Codec<>());
    static final DataComponentType<Integer> SPOTS = new DataComponentType<>("spots", new Codec<>());
    /**
     * The supplier builds a new map on each call, since map() is DataComponentMap's one abstract
     * method.
     */
    static final EntityType<Entity> COW = new EntityType<>(Entity::new, () -> Map.of(SPOTS, 3));

    public static void main(String[] args) {
        Level level = new Level(), nether = new Level();
        Entity cow = COW.create(level), loaded = COW.create(level);
        // Needs at least one argument, or args[0] throws ArrayIndexOutOfBoundsException.
        CowponentsEntityHelper.applyComponentsAndValidate(cow, DataComponentPatch.builder().set(NAME, args[0]).set(SPOTS, 5).build());
        ValueOutput output = new ValueOutput();
        cow.saveWithoutId(output);
        loaded.load(output);
        for (Entity entity : new Entity[] {loaded, cow.teleportCrossDimension(nether)})
            System.out.println(entity.get(NAME) + " has " + entity.get(SPOTS) + " spots");
        System.out.println("Sent: " + level.sent + ", in the other level: " + nether.sent);
    }
}
