// Stand-in for Fabric Loader: Mixin's service, and Knot, the class loader that applies the mods' mixins.
package net.fabricmc.loader.api;

import com.google.gson.*;
import java.io.*;
import java.util.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public class FabricLoader extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService {
    private static final Map<String, JsonObject> MODS = new HashMap<>();
    private final Map<IPropertyKey, Object> properties = new HashMap<>();

    static {
        try {
            for (var url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                JsonObject mod = new JsonParser().parse(new InputStreamReader(url.openStream())).getAsJsonObject();
                MODS.put(mod.get("id").getAsString(), mod);
            }
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /**
     * Unlike Fabric Loader, which returns its own loader object, this casts Mixin's active
     * service, so it needs this class as that service.
     */
    public static FabricLoader getInstance() { return (FabricLoader) MixinService.getService(); }
    /**
     * Only ids from fabric.mod.json files on the class path count; the real loader also reports
     * built-in ids such as minecraft and java.
     */
    public boolean isModLoaded(String id) { return MODS.containsKey(id); }

    public String getName() { return "Knot"; }
    public boolean isValid() { return true; }
    public MixinEnvironment.Phase getInitialPhase() { return MixinEnvironment.Phase.DEFAULT; }
    public IClassProvider getClassProvider() { return null; }
    public IClassBytecodeProvider getBytecodeProvider() { return this; }
    public ITransformerProvider getTransformerProvider() { return null; }
    public IClassTracker getClassTracker() { return null; }
    public IMixinAuditTrail getAuditTrail() { return null; }
    public Collection<String> getPlatformAgents() { return List.of(); }
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    public InputStream getResourceAsStream(String name) { return FabricLoader.class.getClassLoader().getResourceAsStream(name); }

    public ClassNode getClassNode(String name) throws IOException { return getClassNode(name, true, 0); }
    public ClassNode getClassNode(String name, boolean transform) throws IOException { return getClassNode(name, transform, 0); }
    public ClassNode getClassNode(String name, boolean transform, int flags) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(getResourceAsStream(name.replace('.', '/') + ".class")).accept(node, flags);
        return node;
    }

    private record Key(String name) implements IPropertyKey {}
    public IPropertyKey resolveKey(String name) { return new Key(name); }
    public <T> T getProperty(IPropertyKey key) { return (T) properties.get(key); }
    public void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }
    public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) properties.getOrDefault(key, defaultValue); }
    public String getPropertyString(IPropertyKey key, String defaultValue) { return getProperty(key, defaultValue); }

    public static class Knot extends ClassLoader {
        private IMixinTransformer transformer;

        public Knot(ClassLoader parent) { super(parent); }

        protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Only net.minecraft and lgbt classes load here, and only net.minecraft ones, or ones
            // with no class bytes, pass through Mixin; Fabric's Knot transforms mod classes too.
            if (!name.matches("(net\\.minecraft|lgbt)\\..*")) return super.loadClass(name, resolve);
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                byte[] bytes = in == null ? null : in.readAllBytes();
                if (bytes == null || name.startsWith("net.minecraft.")) bytes = transformer().transformClassBytes(name, name, bytes);
                if (bytes == null) throw new ClassNotFoundException(name);
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) { throw new ClassNotFoundException(name, e); }
        }

        private IMixinTransformer transformer() {
            if (transformer == null) {
                MixinBootstrap.init();
                for (JsonObject mod : MODS.values()) if (mod.has("mixins")) mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
                transformer = getInstance().getInternal(IMixinTransformerFactory.class).createTransformer();
                com.llamalad7.mixinextras.MixinExtrasBootstrap.init();
            }
            return transformer;
        }
    }
}
