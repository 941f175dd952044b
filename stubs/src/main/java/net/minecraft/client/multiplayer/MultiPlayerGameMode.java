// Stand-in for Minecraft's client game mode: item use happens on the client and on the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResult result = player.getItemInHand(hand).use(player.level(), player, hand);
        // The item is used on the server's player directly, where Minecraft sends a use-item
        // packet.
        ServerPlayer server = minecraft.getConnection().serverPlayer();
        server.getItemInHand(hand).use(server.level(), server, hand);
        return result;
    }

    public void releaseUsingItem(Player player) {
        minecraft.getConnection().serverPlayer().releaseUsingItem();
        player.releaseUsingItem();
    }
}
