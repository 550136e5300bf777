// Stand-in for Minecraft's DataComponentType; no codec means transient.
package net.minecraft.core.component;

public record DataComponentType<T>(String name, com.mojang.serialization.Codec<T> codec) {
    public String toString() { return name; }
}
