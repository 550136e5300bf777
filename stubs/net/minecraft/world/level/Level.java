// Stand-in for Minecraft's Level; sent holds what went to the tracking players.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.RegistryAccess;

public class Level {
    public final List<Object> sent = new ArrayList<>();
    public RegistryAccess registryAccess() { return new RegistryAccess(); }
    public void broadcast(net.minecraft.world.entity.Entity entity, Object packet) { sent.add(packet); }
}
