/*
 * Server-side skill effects for players, hooked into LivingEntity. At the end of each tick it
 * clamps negative XP, and every 20 ticks it brings the max-health modifier and passive healing in
 * line with the combat tree. Incoming damage is scaled at the head of hurtServer, by the victim's
 * resistance and, for arrows, by the shooter's damage multiplier. actuallyHurt then grants combat
 * XP to a hurt player and archery XP to the arrow's shooter, and its setHealth call is intercepted
 * to spend Unbreakable Will charges. Changes meant for the client are flagged with
 * SkillNetworking.markDirty.
 */
package com.example.mixin;

import com.example.ArcherySkillBonuses;
import com.example.CombatSkillBonuses;
import com.example.IPlayerArbol;
import com.example.LevelUpEffects;
import com.example.ProgressionNiveles;
import com.example.SkillNetworking;
import com.example.SkillTreeRegistry;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    /**
     * A fixed id means each update replaces the same modifier instead of adding another, and
     * removal can find it again.
     */
    private static final Identifier VITALIDAD_MODIFIER_ID = Identifier.fromNamespaceAndPath("modid", "vitalidad");

    // ==========================================
    // APLICAR BUFFOS DE HABILIDAD CADA SEGUNDO
    // ==========================================
    @Inject(method = "tick", at = @At("TAIL"))
    private void aplicarPoderes(CallbackInfo ci) {
        LivingEntity entidad = (LivingEntity) (Object) this;

        // Only the server changes skill state. The XP clamp runs every tick, so a negative value
        // is corrected within one tick.
        if (!entidad.level().isClientSide() && entidad instanceof Player jugador && jugador instanceof IPlayerArbol datos) {
            if (datos.getXpCombate() < 0) {
                datos.setXpCombate(0);
            }
            if (datos.getXpMineria() < 0) {
                datos.setXpMineria(0);
            }
            if (datos.getXpArqueria() < 0) {
                datos.setXpArqueria(0);
            }
            // tickCount % 20 == 0 runs the buffs once a second at 20 ticks a second.
            if (jugador.tickCount % 20 == 0) {
                
                // --- 1. APLICAR BONUS DE VIDA POR RAMA VITALIDAD ---
                double bonusVida = CombatSkillBonuses.maxHealthBonus(datos);

                AttributeInstance atributoVida = jugador.getAttribute(Attributes.MAX_HEALTH);
                if (atributoVida != null) {
                    AttributeModifier actual = atributoVida.getModifier(VITALIDAD_MODIFIER_ID);
                    // A bonus of zero or less removes the modifier. Otherwise the modifier is
                    // rewritten only when it is missing or its amount differs, so an unchanged
                    // bonus costs nothing each second.
                    if (bonusVida <= 0) {
                        if (actual != null) {
                            atributoVida.removeModifier(VITALIDAD_MODIFIER_ID);
                        }
                    } else if (actual == null || actual.amount() != bonusVida) {
                        // Transient modifiers are not saved with the player, so after loading, the
                        // bonus returns on the next one-second pass.
                        atributoVida.addOrUpdateTransientModifier(new AttributeModifier(
                            VITALIDAD_MODIFIER_ID,
                            bonusVida,
                            AttributeModifier.Operation.ADD_VALUE
                        ));
                    }

                    // Lowering the bonus can leave health above the new maximum, so health is cut
                    // back to it.
                    if (jugador.getHealth() > jugador.getMaxHealth()) {
                        jugador.setHealth(jugador.getMaxHealth());
                    }
                }

                // --- 2. APLICAR REGENERACIÓN POR RAMA VITALIDAD ---
                float regeneracion = CombatSkillBonuses.regenerationPerSecond(datos);
                // Heals the per-second amount only while health is below the maximum.
                if (regeneracion > 0 && jugador.getHealth() < jugador.getMaxHealth()) {
                    jugador.heal(regeneracion);
                }
            }
        }
    }

    // ==========================================
    // LA RESISTENCIA DEL TITÁN
    // ==========================================
    @ModifyVariable(method = "hurtServer", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private float aplicarResistencia(float amount) {
        LivingEntity entidad = (LivingEntity) (Object) this;
        if (entidad instanceof Player jugador && jugador instanceof IPlayerArbol datos) {
            float multiplicador = CombatSkillBonuses.resistanceMultiplier(datos);
            
            // Si tiene la habilidad comprada, el daño que recibe se reduce por el multiplicador
            if (multiplicador < 1.0F) {
                // Example: a multiplier of 0.75 turns 8 damage into 6.
                return amount * multiplicador; 
            }
        }
        return amount;
    }

    // ==========================================
    // LA VOLUNTAD INQUEBRANTABLE
    // ==========================================
    @ModifyArg(method = "actuallyHurt", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;setHealth(F)V"), index = 0)
    private float aplicarVoluntadInquebrantable(float nuevaVida) {
        // Replaces the health value actuallyHurt is about to set. Charges left are bought minus
        // consumed, and the consumed count is stored on the player. With 2 bought and 1 consumed,
        // a lethal hit raises consumed to 2 and reports 0 remaining, and the next lethal hit goes
        // through.
        LivingEntity victima = (LivingEntity) (Object) this;
        if (victima instanceof Player jugador && jugador instanceof IPlayerArbol datos) {
            int voluntadesCompradas = CombatSkillBonuses.unbreakableWillCount(datos);
            int voluntadesConsumidas = datos.getVoluntadesConsumidas();
            
            // Si la vida calculada es menor o igual a 0, Y tenemos cargas compradas sin usar
            if (nuevaVida <= 0.0F && voluntadesConsumidas < voluntadesCompradas) {
                
                voluntadesConsumidas++;
                datos.setVoluntadesConsumidas(voluntadesConsumidas);
                if (jugador instanceof ServerPlayer serverPlayer) {
                    // Flags the new consumed count so it is sent to the client.
                    SkillNetworking.markDirty(serverPlayer);
                }
                
                // Limpiar efectos y dar los de supervivencia; el jugador queda con 2.0F de vida
                jugador.removeAllEffects();
                // Regeneration II for 400 ticks (20 s), Absorption II for 100 ticks (5 s) and Fire
                // Resistance for 400 ticks. removeAllEffects, called first, drops any effects
                // still running.
                jugador.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 400, 1));
                jugador.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 1));
                jugador.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 400, 0));
                if (jugador.level() instanceof ServerLevel serverLevel) {
                    serverLevel.broadcastEntityEvent(jugador, (byte) 35);
                }

                int restantes = voluntadesCompradas - voluntadesConsumidas;
                jugador.sendSystemMessage(Component.literal("§e⭐ ¡Tu Voluntad Inquebrantable te ha salvado! Cargas restantes: " + restantes));
                
                // setHealth receives 2.0 instead of the lethal value, leaving the player alive
                // with one heart.
                return 2.0F; 
            }
        }
        return nuevaVida; 
    }

    // ==========================================
    // XP DE COMBATE: RECIBIR DAÑO Y FLECHAS
    // ==========================================
    // Only damage that gets through reaches actuallyHurt, so hits the game cancels give no XP.
    @Inject(method = "actuallyHurt", at = @At("HEAD"))
    private void onActuallyHurt(ServerLevel level, DamageSource source, float amount, CallbackInfo ci) {
        LivingEntity victima = (LivingEntity) (Object) this;
        
        if (victima instanceof Player jugador && jugador instanceof IPlayerArbol datos) {
            // Damage is capped at 50, halved, then truncated: 7 damage gives 3 XP, 80 gives 25,
            // and anything under 2 gives 0, which the check below skips.
            int xpTank = (int) (Math.min(amount, 50.0F) / 2.0F);
            
            // Solo progresa si le pegaron y sigue vivo
            if (jugador.getHealth() > 0 && xpTank > 0) {
                int xpActual = datos.getXpCombate() + xpTank;
                int nivelActual = datos.getNivelCombate();
                int xpReq = ProgressionNiveles.experienciaRequerida(nivelActual);

                // The loop allows several level-ups from one gain, granting a point for each and
                // reading the next level's requirement. With 90 XP, 25 gained and 100 required,
                // the player levels up and keeps 15, then stops if the next requirement is above
                // 15.
                while (xpActual >= xpReq) {
                    xpActual -= xpReq;
                    nivelActual++;
                    datos.setNivelCombate(nivelActual);
                    datos.setPuntosCombate(datos.getPuntosCombate() + 1);
                    jugador.sendSystemMessage(Component.literal("§c🛡 ¡Nivel de Combate (Tank): " + nivelActual + "! (+1 Punto)"));
                    if (jugador instanceof ServerPlayer serverPlayer) {
                        LevelUpEffects.play(serverPlayer,
                                SkillTreeRegistry.COMBAT,
                                nivelActual);
                    }
                    xpReq = ProgressionNiveles.experienciaRequerida(nivelActual);
                }
                // Only the leftover below the current requirement is stored.
                datos.setXpCombate(xpActual);
                if (jugador instanceof ServerPlayer serverPlayer) {
                    SkillNetworking.markDirty(serverPlayer);
                }
            }
        }
        
        // --- XP DE ARQUERÍA: GOLPEAR ENEMIGOS CON FLECHAS ---
        Entity entidadDirecta = source.getDirectEntity();
        
        // This runs separately from the block above. Any living victim hit directly by an arrow
        // whose owner is a player with skill data gives that shooter archery XP. A player shot by
        // another player can therefore raise the victim's combat XP and the shooter's archery XP
        // from one hit.
        if (entidadDirecta instanceof AbstractArrow proyectil && proyectil.getOwner() instanceof Player tirador && tirador instanceof IPlayerArbol datosArqueria) {
            // Base XP is twice the damage, truncated, and the distance and target bonuses are
            // added to it. 6 damage from 30 blocks away on a Ghast gives 12 + 20 + 30 = 62.
            int xpGanada = (int) (amount * 2.0F); 
            
            // Flechas de Largo Alcance (Bonus)
            double distancia = tirador.distanceTo(victima);
            if (distancia > 40.0) {
                xpGanada += 50;
            } else if (distancia > 20.0) {
                xpGanada += 20;
            }
            
            // Bonus por Ghast, Phantom o Blaze
            if (victima instanceof Ghast || victima instanceof Phantom || victima instanceof Blaze) {
                xpGanada += 30;
            }
            
            // Guardar experiencia
            if (xpGanada > 0) {
                int xpActual = datosArqueria.getXpArqueria() + xpGanada;
                int nivelActual = datosArqueria.getNivelArqueria();
                int xpReq = ProgressionNiveles.experienciaRequerida(nivelActual);

                // The same level-up loop as the combat block, using the archery level, points and
                // message.
                while (xpActual >= xpReq) {
                    xpActual -= xpReq;
                    nivelActual++;
                    datosArqueria.setNivelArqueria(nivelActual);
                    datosArqueria.setPuntosArqueria(datosArqueria.getPuntosArqueria() + 1);
                    tirador.sendSystemMessage(Component.literal("§b🏹 ¡Nivel de Arqueria: " + nivelActual + "! (+1 Punto)"));
                    if (tirador instanceof ServerPlayer serverPlayer) {
                        LevelUpEffects.play(serverPlayer,
                                SkillTreeRegistry.ARCHERY,
                                nivelActual);
                    }
                    xpReq = ProgressionNiveles.experienciaRequerida(nivelActual);
                }
                datosArqueria.setXpArqueria(xpActual);
                if (tirador instanceof ServerPlayer serverPlayer) {
                    SkillNetworking.markDirty(serverPlayer);
                }
            }
        }
    }

    /**
     * Shares its injection point with aplicarResistencia. Both only multiply the amount, so a
     * player shot by a skilled archer takes the same damage whichever one runs first.
     */
    @ModifyVariable(method = "hurtServer", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private float aplicarDanoArqueria(float amount, ServerLevel level, DamageSource source) {
        Entity directa = source.getDirectEntity();
        if (directa instanceof AbstractArrow proyectil && proyectil.getOwner() instanceof Player tirador && tirador instanceof IPlayerArbol datos) {
            return amount * ArcherySkillBonuses.damageMultiplier(datos);
        }
        return amount;
    }
}
