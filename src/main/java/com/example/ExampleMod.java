/*
 * Wires the RPG progression into server events. It registers networking, copies skill data to a
 * player's new entity and resyncs after respawn, awards mining experience and bonus ore drops on
 * block breaks, and awards combat experience for kills of listed mob types. Both experience paths
 * use the same loop, which turns surplus experience into levels and skill points, plays
 * LevelUpEffects and marks the player for sync. Positions recorded through markPlacedBlock are
 * kept in a bounded set; breaking one of them yields neither experience nor bonus drops and
 * consumes the record.
 */
package com.example;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ExampleMod implements ModInitializer {
    // Memoria temporal: rastrea los bloques puestos por jugadores
    private static final Set<PlacedBlock> BLOQUES_PUESTOS = Collections
            .newSetFromMap(new LinkedHashMap<PlacedBlock, Boolean>() {
                // The map is built without the access-order flag, so it keeps insertion order;
                // once an add pushes the size to 10001, the earliest-recorded position is dropped,
                // and breaking that block later awards experience again.
                @Override
                protected boolean removeEldestEntry(Map.Entry<PlacedBlock, Boolean> eldest) {
                    return size() > 10000; // Limitado a 10,000 bloques
                }
            });

    @Override
    public void onInitialize() {
        System.out.println("¡Iniciando el mod y los sistemas RPG!");
        SkillNetworking.register();

        // --- EVENTO DE PERSISTENCIA ---
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
            ((IPlayerArbol) newPlayer).copiarDesde((IPlayerArbol) oldPlayer);
        });

        // Resync skill data after respawn.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> SkillNetworking.sync(newPlayer));

        // --- EVENTO DE MINERÍA (AFTER BREAK) ---
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            // Only the server updates progression; the client-side call of this event is ignored.
            if (world.isClientSide())
                return;

            // Verificamos si el bloque fue puesto por un jugador. Si lo fue, salimos para
            // evitar workarounds
            if (consumePlacedBlock(world, pos)) {
                // The record is removed here, so the placed marker applies to exactly one break at
                // that position.
                return;
            }

            Block block = state.getBlock();
            int xpGanada = getExperienciaMineria(state);

            // Players that are not IPlayerArbol get neither experience nor bonus drops.
            if (player instanceof IPlayerArbol rpgPlayer) {
                // Blocks worth 0 experience skip the level loop and the sync, but they still reach
                // the bonus drop roll below.
                if (xpGanada > 0) {
                    int currentXp = rpgPlayer.getXpMineria();
                    int currentLevel = rpgPlayer.getNivelMineria();
                    int xpReq = ProgressionNiveles.experienciaRequerida(currentLevel);

                    currentXp += xpGanada;

                    // One break can cross several levels: the requirement is re-read after each
                    // level and the leftover carries over. For example, with 98 of 100 experience,
                    // a 5-point ore leaves 3 and grants one level and one point.
                    while (currentXp >= xpReq) {
                        currentXp -= xpReq;
                        currentLevel++;
                        // Level and points are written inside the loop, while the experience total
                        // is written once after it.
                        rpgPlayer.setNivelMineria(currentLevel);
                        rpgPlayer.setPuntosMineria(rpgPlayer.getPuntosMineria() + 1);
                        player.sendSystemMessage(Component.literal("§e⛏ ¡Nivel de Minería: "+currentLevel+"!"+" (+1 Punto)"));
                        // The effects play once per level gained, so a break that crosses several
                        // levels triggers them several times.
                        if (player instanceof ServerPlayer levelUpPlayer) {
                            LevelUpEffects.play(levelUpPlayer, SkillTreeRegistry.MINING, currentLevel);
                        }
                        
                        xpReq = ProgressionNiveles.experienciaRequerida(currentLevel);
                    }

                    rpgPlayer.setXpMineria(currentXp);
                    if (player instanceof ServerPlayer serverPlayer) {
                        SkillNetworking.markDirty(serverPlayer);
                    }
                }

                // The roll runs even when the block gave no experience, but it only produces an
                // item for the ores mapped below, so ancient debris and plain stone never get one.
                double fortuneChance = MiningSkillBonuses.fortuneChance(rpgPlayer);
                boolean hasSilkTouch = EnchantmentHelper.getItemEnchantmentLevel(
                        world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                                .getOrThrow(Enchantments.SILK_TOUCH),
                        player.getMainHandItem()) > 0;
                // Silk touch blocks the roll, so a silk-touched ore never also drops a raw item, and
                // so does a tool that gets no drops from the block.
                if (fortuneChance > 0.0 && !hasSilkTouch && player.getMainHandItem().isCorrectToolForDrops(state) && world.getRandom().nextDouble() < fortuneChance) {
                    Item doubleDrop = null;
                    if (block == Blocks.COAL_ORE || block == Blocks.DEEPSLATE_COAL_ORE) doubleDrop = Items.COAL;
                    else if (block == Blocks.COPPER_ORE || block == Blocks.DEEPSLATE_COPPER_ORE) doubleDrop = Items.RAW_COPPER;
                    else if (block == Blocks.IRON_ORE || block == Blocks.DEEPSLATE_IRON_ORE) doubleDrop = Items.RAW_IRON;
                    else if (block == Blocks.GOLD_ORE || block == Blocks.DEEPSLATE_GOLD_ORE) doubleDrop = Items.RAW_GOLD;
                    else if (block == Blocks.DIAMOND_ORE || block == Blocks.DEEPSLATE_DIAMOND_ORE) doubleDrop = Items.DIAMOND;
                    else if (block == Blocks.EMERALD_ORE || block == Blocks.DEEPSLATE_EMERALD_ORE) doubleDrop = Items.EMERALD;
                    else if (block == Blocks.LAPIS_ORE || block == Blocks.DEEPSLATE_LAPIS_ORE) doubleDrop = Items.LAPIS_LAZULI;
                    else if (block == Blocks.REDSTONE_ORE || block == Blocks.DEEPSLATE_REDSTONE_ORE) doubleDrop = Items.REDSTONE;
                    else if (block == Blocks.NETHER_GOLD_ORE) doubleDrop = Items.GOLD_NUGGET;
                    else if (block == Blocks.NETHER_QUARTZ_ORE) doubleDrop = Items.QUARTZ;

                    // One extra item pops at the broken position on top of the normal loot;
                    // unlisted blocks leave doubleDrop null and drop nothing extra.
                    if (doubleDrop != null) {
                        Block.popResource(world, pos, new ItemStack(doubleDrop, 1));
                    }
                }
            }
        });

        // --- EVENTO DE COMBATE (AFTER KILLED ENTITY) ---
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY
                .register((world, entity, killedEntity, damageSource) -> {
                    // The entity argument is the killer, so kills by non-player entities give
                    // nothing.
                    if (entity instanceof Player player && !world.isClientSide()) {
                        int xpGanada = 0;
                        EntityType<?> type = killedEntity.getType();

                        // Common hostiles give 10 and tougher ones give 30; any other type leaves
                        // 0, and the block below is skipped.
                        if (type == EntityType.ZOMBIE || type == EntityType.SKELETON || type == EntityType.SPIDER
                                || type == EntityType.CREEPER || type == EntityType.HUSK || type == EntityType.DROWNED
                                || type == EntityType.STRAY) {
                            xpGanada = 10;
                        } else if (type == EntityType.ENDERMAN || type == EntityType.RAVAGER
                                || type == EntityType.PIGLIN_BRUTE || type == EntityType.WITCH
                                || type == EntityType.VINDICATOR || type == EntityType.EVOKER) {
                            xpGanada = 30;
                        }

                        if (xpGanada > 0 && player instanceof IPlayerArbol rpgPlayer) {
                            int currentXp = rpgPlayer.getXpCombate();
                            int currentLevel = rpgPlayer.getNivelCombate();
                            int xpReq = ProgressionNiveles.experienciaRequerida(currentLevel);

                            currentXp += xpGanada;

                            // The same carry-over loop as mining, applied to combat level, points
                            // and experience.
                            while (currentXp >= xpReq) {
                                currentXp -= xpReq;
                                currentLevel++;
                                rpgPlayer.setNivelCombate(currentLevel);
                                rpgPlayer.setPuntosCombate(rpgPlayer.getPuntosCombate() + 1);
                                player.sendSystemMessage(Component.literal("§c⚔ ¡Nivel de Combate: "+currentLevel+"!"+" (+1 Punto)"));
                                if (player instanceof ServerPlayer levelUpPlayer) {
                                    LevelUpEffects.play(levelUpPlayer, SkillTreeRegistry.COMBAT, currentLevel);
                                }
                                xpReq = ProgressionNiveles.experienciaRequerida(currentLevel);
                            }

                            rpgPlayer.setXpCombate(currentXp);
                            if (player instanceof ServerPlayer serverPlayer) {
                                SkillNetworking.markDirty(serverPlayer);
                            }
                        }
                    }
                });
    }

    /**
     * Registra un bloque puesto por un jugador.
     */
    public static void markPlacedBlock(Level world, BlockPos pos) {
        // pos.immutable() is stored because a mutable position passed in could change afterwards
        // and break the set lookup.
        BLOQUES_PUESTOS.add(new PlacedBlock(world.dimension(), pos.immutable()));
    }

    /**
     * Record equality on dimension and position lets identical coordinates in different dimensions
     * be tracked separately.
     */
    private record PlacedBlock(ResourceKey<Level> dimension, BlockPos pos) {
    }

    private static boolean consumePlacedBlock(Level world, BlockPos pos) {
        // Returns true only if the position was recorded, removing it at the same time.
        return BLOQUES_PUESTOS.remove(new PlacedBlock(world.dimension(), pos));
    }

    /**
     * Checks run from most to least valuable, and the listed ores come before the pickaxe tag so
     * they get their own value instead of the fallback 2.
     */
    private static int getExperienciaMineria(BlockState state) {
        Block block = state.getBlock();

        if (block == Blocks.ANCIENT_DEBRIS)
            return 50;
        if (block == Blocks.EMERALD_ORE || block == Blocks.DEEPSLATE_EMERALD_ORE)
            return 20;
        if (block == Blocks.DIAMOND_ORE || block == Blocks.DEEPSLATE_DIAMOND_ORE)
            return 20;
        if (block == Blocks.GOLD_ORE || block == Blocks.DEEPSLATE_GOLD_ORE || block == Blocks.NETHER_GOLD_ORE)
            return 10;
        if (block == Blocks.IRON_ORE || block == Blocks.DEEPSLATE_IRON_ORE || block == Blocks.LAPIS_ORE
                || block == Blocks.DEEPSLATE_LAPIS_ORE || block == Blocks.REDSTONE_ORE
                || block == Blocks.DEEPSLATE_REDSTONE_ORE)
            return 5;
        if (block == Blocks.COAL_ORE || block == Blocks.DEEPSLATE_COAL_ORE || block == Blocks.COPPER_ORE
                || block == Blocks.DEEPSLATE_COPPER_ORE || block == Blocks.NETHER_QUARTZ_ORE)
            return 3;

        // Experiencia base por minar cualquier otro bloque (piedra, tierra, etc)
        if (state.is(BlockTags.MINEABLE_WITH_PICKAXE))
            return 2;

        // Blocks outside the list and the pickaxe tag give 0, which skips the experience update
        // entirely.
        return 0;
    }
}
