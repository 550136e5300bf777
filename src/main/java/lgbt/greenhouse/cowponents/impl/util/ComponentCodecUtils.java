/*
 * Hashes a component with its own hashCode, which for the TypedDataComponent record combines type
 * and value.
 */
package lgbt.greenhouse.cowponents.impl.util;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.TypedDataComponent;

public final class ComponentCodecUtils {
    public static int getComponentHash(TypedDataComponent<?> component, RegistryAccess registryAccess) {
        return component.hashCode();
    }
}
