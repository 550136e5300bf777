// Stand-in for Minecraft's ValueOutput, which here is read as it was written.
package net.minecraft.world.level.storage;

public class ValueOutput extends ValueInput {
    public <T> void storeNullable(String key, com.mojang.serialization.Codec<T> codec, T value) { if (value != null) put(key, value); }
}
