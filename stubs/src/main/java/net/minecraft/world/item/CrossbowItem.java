// Stand-in for Minecraft's crossbow: let go after 25 ticks of use, it loads; used loaded, it fires.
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

public class CrossbowItem extends ProjectileWeaponItem {
    private static final int CHARGE_DURATION = 25;

    public CrossbowItem(String name, Properties properties) {
        super(name, properties);
    }

    public static int getChargeDuration(ItemStack stack, LivingEntity entity) {
        // Fixed at 25 ticks here; Minecraft shortens it with Quick Charge.
        return CHARGE_DURATION;
    }

    public static boolean isCharged(ItemStack stack) {
        return !stack.getChargedProjectiles().isEmpty();
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isCharged(stack)) {
            if (level instanceof ServerLevel serverLevel) {
                shoot(serverLevel, player, hand, stack, stack.getChargedProjectiles(), 3.15F, 1.0F, false, null);
            }
            level.playSound(null, player.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.0F, 1.0F);
            stack.setChargedProjectiles(List.of());
            return InteractionResult.CONSUME;
        }
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return CHARGE_DURATION + 3;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (getUseDuration(stack, entity) - timeLeft < getChargeDuration(stack, entity) || isCharged(stack)) return false;
        // Loads a fresh arrow without taking ammo from the player, unlike Minecraft.
        stack.setChargedProjectiles(List.of(new ItemStack(Items.ARROW)));
        return true;
    }
}
