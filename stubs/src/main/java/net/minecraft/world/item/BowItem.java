// Stand-in for Minecraft's bow: drawn while used, it shoots an arrow on release with a power that
// grows with the draw time.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(String name, Properties properties) {
        super(name, properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Drawing starts even with no arrows, while Minecraft refuses outside creative when the
        // player has no ammo.
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return false;
        float power = getPowerForTime(getUseDuration(stack, entity) - timeLeft);
        if (power < 0.1F) return false;
        if (level instanceof ServerLevel serverLevel) {
            // A fresh arrow is fired without taking one from the inventory.
            shoot(serverLevel, player, player.getUsedItemHand(), stack, List.of(new ItemStack(Items.ARROW)), power * 3.0F, 1.0F, power == 1.0F, null);
        }
        level.playSound(null, player.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.0F, 1.0F / 1.2F + power * 0.5F);
        return true;
    }

    /** Full power after 20 ticks of draw. */
    public static float getPowerForTime(int charge) {
        float seconds = charge / 20.0F;
        return Math.min(1.0F, (seconds * seconds + seconds * 2.0F) / 3.0F);
    }
}
