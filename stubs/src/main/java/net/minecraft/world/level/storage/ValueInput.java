// Stand-in for Minecraft's saved-data reader; a missing key or another type reads as empty.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    Optional<Integer> getInt(String key);

    Optional<int[]> getIntArray(String key);
}
