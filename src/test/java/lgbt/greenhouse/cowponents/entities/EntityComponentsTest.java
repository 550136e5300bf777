/*
 * Exercises entity components on Example's COW type, whose default SPOTS is 3, counting broadcasts
 * through Level's sent list. Each test gets a fresh level and cow, and invalid sets a type with no
 * codec, which must be rejected.
 */
package lgbt.greenhouse.cowponents.entities;

import static lgbt.greenhouse.cowponents.entities.Example.*;
import static lgbt.greenhouse.cowponents.entities.api.v1.CowponentsEntityHelper.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import lgbt.greenhouse.cowponents.entities.api.v1.extension.CowponentsEntityComponentHolder;
import net.minecraft.core.component.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.storage.*;
import org.junit.jupiter.api.Test;

class EntityComponentsTest {
    final DataComponentPatch invalid = DataComponentPatch.builder().set(new DataComponentType<>("mood", null), 1).build();
    final Level level = new Level();
    final Entity cow = COW.create(level);
    final CowponentsEntityComponentHolder holder = (CowponentsEntityComponentHolder) cow;

    /**
     * An empty type map must give back the shared EMPTY prototype, checked by identity.
     */
    @Test void spawn() {
        assertEquals(3, cow.get(SPOTS));
        Entity plain = new EntityType<>(Entity::new, HashMap::new).create(level);
        assertSame(DataComponentMap.EMPTY, ((CowponentsEntityComponentHolder) plain).cowponents$getPrototype());
    }

    /**
     * Set returns the old value: 3, then 5 twice; the second set leaves the hashes unchanged, so
     * only the first set and the remove broadcast, giving 2. The removal stays in the patch.
     */
    @Test void setAndRemove() {
        var snapshot = holder.cowponents$immutableComponents();
        assertEquals(3, holder.cowponents$set(SPOTS, 5));
        assertEquals(5, holder.cowponents$set(new TypedDataComponent<>(SPOTS, 5)));
        assertEquals(5, holder.cowponents$remove(SPOTS));
        assertTrue(cow.get(SPOTS) == null && holder.cowponents$hasNonDefault(SPOTS) && snapshot.has(SPOTS));
        assertEquals(2, level.sent.size());
    }

    /**
     * The invalid patch must leave SPOTS at 9 and send nothing, so only the first apply
     * broadcasts.
     */
    @Test void invalidPatchRollsBack() {
        applyComponentsAndValidate(cow, DataComponentPatch.builder().set(SPOTS, 9).build());
        applyComponentsAndValidate(cow, invalid);
        assertEquals(9, cow.get(SPOTS));
        assertEquals(1, level.sent.size());
    }

    /**
     * An empty patch saves nothing; loading the saved output must drop the later SPOTS, while
     * empty input and the invalid patch must leave the components unchanged.
     */
    @Test void saveAndLoad() {
        var output = new ValueOutput();
        cow.saveWithoutId(output);
        assertTrue(output.isEmpty());
        holder.cowponents$set(NAME, "Daisy");
        var saved = getComponentsPatch(cow);
        cow.saveWithoutId(output);
        holder.cowponents$set(SPOTS, 1);
        cow.load(output);
        cow.load(new ValueInput());
        output.put("cowponents:components", invalid);
        cow.load(output);
        assertEquals(saved, getComponentsPatch(cow));
    }

    /**
     * The name must survive the move, and the new level must receive the patch twice.
     */
    @Test void teleport() {
        holder.cowponents$set(NAME, "Daisy");
        var nether = new Level();
        assertEquals("Daisy", cow.teleportCrossDimension(nether).get(NAME));
        assertEquals(Collections.nCopies(2, getComponentsPatch(cow)), nether.sent);
    }
}
