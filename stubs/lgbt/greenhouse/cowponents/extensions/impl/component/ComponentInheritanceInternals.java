// Stand-in for the cowponents_extensions mod.
package lgbt.greenhouse.cowponents.extensions.impl.component;

public class ComponentInheritanceInternals {
    public static void refreshInheritedValues(net.minecraft.core.component.PatchedDataComponentMap map, Object instance) {}
}
