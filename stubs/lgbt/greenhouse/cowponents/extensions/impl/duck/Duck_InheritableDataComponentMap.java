// Stand-in for the cowponents_extensions mod.
package lgbt.greenhouse.cowponents.extensions.impl.duck;

public interface Duck_InheritableDataComponentMap { void cowponents_extensions$setInstance(Object instance); }
