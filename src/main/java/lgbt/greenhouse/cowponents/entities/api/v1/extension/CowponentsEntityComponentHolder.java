/*
 * Component-map operations an entity exposes under the cowponents$ prefix: the live map, an
 * immutable copy, single sets and removes, the patch over the prototype, and applying a patch with
 * validation. The JSpecify marks forbid null types and patches but allow null values and returns,
 * and EntityComponentsTest expects set and remove to return the value held before the call.
 */
package lgbt.greenhouse.cowponents.entities.api.v1.extension;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.TypedDataComponent;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public interface CowponentsEntityComponentHolder {
    @NonNull DataComponentMap cowponents$getComponents();
    <T> @Nullable T cowponents$set(@NonNull DataComponentType<? extends T> type, @Nullable T value);
    <T> @Nullable T cowponents$set(@NonNull TypedDataComponent<? extends T> value);
    <T> @Nullable T cowponents$remove(@NonNull DataComponentType<? extends T> type);
    @NonNull DataComponentPatch cowponents$getComponentsPatch();
    @NonNull DataComponentMap cowponents$immutableComponents();
    boolean cowponents$hasNonDefault(@NonNull DataComponentType<?> type);
    void cowponents$applyComponentsAndValidate(@NonNull DataComponentPatch patch);
    @NonNull DataComponentMap cowponents$getPrototype();
}
