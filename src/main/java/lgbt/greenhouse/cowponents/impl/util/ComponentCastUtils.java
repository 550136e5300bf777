/*
 * Casts a wildcard component type to any type argument unchecked; a mismatch fails only later,
 * where a value is used.
 */
package lgbt.greenhouse.cowponents.impl.util;

import net.minecraft.core.component.DataComponentType;

public final class ComponentCastUtils {
    @SuppressWarnings("unchecked")
    public static <T> DataComponentType<T> castComponentType(DataComponentType<?> type) {
        return (DataComponentType<T>) type;
    }
}
