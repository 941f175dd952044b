// Stand-in for Fabric Loader: a Java agent that reads fabric.mod.json from the class path, applies
// the mixin configs it names to every class loaded, and runs the mod's entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class FabricLoaderImpl {
    /** Every mixin that failed to apply, or class that failed to transform, with its cause. */
    public static final List<String> FAILURES = Collections.synchronizedList(new ArrayList<>());

    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "com/google/common/", "com/google/gson/", "org/junit/", "org/opentest4j/",
            "org/apiguardian/", "org/apache/maven/surefire/", "net/fabricmc/loader/"};
    private static final List<String> MAIN = new ArrayList<>();
    private static final List<String> CLIENT = new ArrayList<>();
    private static boolean entrypointsRun;

    private FabricLoaderImpl() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (var reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                // A missing mixins, entrypoints, main or client key throws here, though Fabric
                // Loader treats each of them as optional.
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    // An object entry's environment field is ignored, so every config applies on
                    // both sides, whereas Fabric Loader applies an environment-restricted config
                    // only on the side it names.
                    Mixins.addConfiguration(config.isJsonObject()
                            ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
                }
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                // Each entry must be a plain class name, while Fabric Loader also accepts objects
                // that name an adapter, and references to a field or method of a class.
                entrypoints.getAsJsonArray("main").forEach(e -> MAIN.add(e.getAsString()));
                entrypoints.getAsJsonArray("client").forEach(e -> CLIENT.add(e.getAsString()));
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Configs added after bootstrap belong to DEFAULT, which Mixin only reaches through INIT.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinService.transformerFactory().createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || loader == null || redefined != null) return null;
                for (String prefix : SKIPPED) {
                    if (name.startsWith(prefix)) return null;
                }
                String dotted = name.replace('/', '.');
                try {
                    byte[] transformed = transformer.transformClassBytes(dotted, dotted, bytes);
                    return transformed == bytes ? null : transformed;
                } catch (Throwable failure) {
                    FAILURES.add(dotted + ": " + failure);
                    return null;
                }
            }
        });
    }

    /** Runs the main entrypoints, then the client ones; only the first call in a JVM does anything. */
    public static synchronized void runEntrypoints() throws ReflectiveOperationException {
        if (entrypointsRun) return;
        entrypointsRun = true;
        for (String name : MAIN) {
            ((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (String name : CLIENT) {
            ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }
}
