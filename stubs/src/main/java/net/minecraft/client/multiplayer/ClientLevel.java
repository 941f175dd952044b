// Stand-in for Minecraft's client level: sounds in it are heard by the local player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Minecraft minecraft;

    public ClientLevel(Minecraft minecraft, RegistryAccess registryAccess) {
        super(Level.OVERWORLD, true, registryAccess, 0L);
        this.minecraft = minecraft;
    }

    /** The local player hears the sounds it makes itself; the server sends the others. */
    @Override
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (player != null && player == minecraft.player) minecraft.sounds.add(sound.location().toString());
    }
}
