// Stand-in for Minecraft's registry: values registered under resource keys.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder<T>> holders = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public Holder<T> register(ResourceKey<T> id, T value) {
        Holder<T> holder = new Holder<>(id, value);
        // A repeated key replaces its holder here; Minecraft's registry throws instead.
        holders.put(id, holder);
        return holder;
    }

    public Holder<T> getOrThrow(ResourceKey<T> id) {
        Holder<T> holder = holders.get(id);
        if (holder == null) throw new IllegalStateException("Missing key in " + key.location() + ": " + id.location());
        return holder;
    }
}
