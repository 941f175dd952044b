// Stand-in for Minecraft's living entity: health from the max-health attribute, damage and death,
// effects, the held item and item use.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final AttributeInstance maxHealth;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private boolean dead;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        maxHealth = new AttributeInstance(type.maxHealth());
        health = getMaxHealth();
    }

    @Override
    public void tick() {
        super.tick();
        if (isUsingItem()) {
            useItem.onUseTick(level(), this, useItemRemaining);
            // The countdown never completes the use here and simply goes below zero. In Minecraft,
            // reaching zero finishes the use for items that are not used on release.
            useItemRemaining--;
        }
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        // Only max health exists in this stub, so every other attribute gives null. Minecraft's
        // living entities also carry attributes such as movement speed and armor.
        return attribute == Attributes.MAX_HEALTH ? maxHealth : null;
    }

    public float getMaxHealth() {
        return (float) maxHealth.getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public void heal(float amount) {
        if (getHealth() > 0.0F) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    public boolean isAlive() {
        return !isRemoved() && !dead;
    }

    /** Damage on the server: reaches actuallyHurt, and death once health is gone. Fire resistance stops lava. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Here fire resistance blocks only the "lava" type, and damage skips invulnerability time
        // and armor. In Minecraft the effect blocks every fire-tagged damage type, and hits are
        // reduced by armor and ignored during invulnerability time.
        if (dead || amount <= 0.0F || source.type().equals("lava") && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        actuallyHurt(level, source, amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        this.setHealth(this.getHealth() - amount);
    }

    /** A death with a known killer is reported to the combat event. */
    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        setHealth(0.0F);
        if (source.getEntity() != null && level() instanceof ServerLevel serverLevel) {
            ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(serverLevel, source.getEntity(), this, source);
        }
    }

    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.effect(), effect);
        return true;
    }

    public boolean removeAllEffects() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    public boolean hasEffect(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffects() {
        return effects;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getUseDuration(this);
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public InteractionHand getUsedItemHand() {
        return usedHand;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0;
    }

    /** Lets go of the item in use; the item reacts with the ticks it had left. */
    public void releaseUsingItem() {
        if (!isUsingItem()) return;
        ItemStack stack = useItem;
        int remaining = useItemRemaining;
        stopUsingItem();
        stack.releaseUsing(level(), this, remaining);
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }
}
