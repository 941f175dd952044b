/*
 * Client-side entry point for the skill trees. It registers the K key in its own category, plus a
 * receiver that copies each incoming SkillStatePayload onto the local player and refreshes the
 * skill screen if it is open. One end-of-tick handler then does three jobs in order. It drains
 * presses of the key to open the screen, asking the server for a sync first. It draws the
 * mining-area preview, and it drives automatic bow and crossbow fire while the use key is held.
 * enviarAccion sends an action only when the server has registered the action channel.
 */
package com.example.client;

import com.example.ArcherySkillBonuses;
import com.example.IPlayerArbol;
import com.example.MiningAreaShape;
import com.example.MiningSkillBonuses;
import com.example.network.SkillActionPayload;
import com.example.network.SkillStatePayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.lwjgl.glfw.GLFW;

public class ExampleModClient implements ClientModInitializer {

    public static final KeyMapping.Category CATEGORIA_HABILIDADES = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("modid", "habilidades"));

    /**
     * Registered once when the class loads; the tick handler polls it with consumeClick.
     */
    public static final KeyMapping ABRIR_MENU = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.modid.abrir_menu",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K,
            CATEGORIA_HABILIDADES
    ));

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(SkillStatePayload.TYPE, (payload, context) -> {
            // The state is applied inside client.execute, so the player and the open screen are
            // read and changed in a task queued on the client, not directly in the callback.
            context.client().execute(() -> {
                // If there is no player yet, or it lacks the skill data, the state is dropped, but
                // an open screen is still told to refresh.
                if (context.client().player instanceof IPlayerArbol data) {
                    payload.applyTo(data);
                }
                if (context.client().screen instanceof ArbolHabilidadesScreen screen) {
                    screen.actualizarDesdeJugadorSincronizado();
                }
            });
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick returns true once per queued press, so this loop drains every press
            // since the last tick. After the first press opens the screen, later presses in the
            // same tick fail the null-screen check and do nothing.
            while (ABRIR_MENU.consumeClick()) {
                if (client.screen == null) {
                    // canSend is false when the server has not registered the action channel. Each
                    // such press prints a warning and skips to the next press instead of opening a
                    // screen with no data behind it.
                    if (!ClientPlayNetworking.canSend(SkillActionPayload.TYPE)) {
                        if (client.player != null) {
                            client.player.sendSystemMessage(Component.literal("§cEl servidor necesita tener instalado Arbol de Habilidades."));
                        }
                        continue;
                    }

                    // The sync request goes out before the screen opens, and the reply reaches the
                    // open screen through the receiver above.
                    enviarAccion(SkillActionPayload.REQUEST_SYNC, 0, 0);
                    client.setScreen(new ArbolHabilidadesScreen());
                }
            }

            // Both run every tick and return at once while any screen is open.
            mostrarPrevisualizacionMinado(client);
            manejarDisparoAutomatico(client);
        });
    }

    /**
     * Drops the action silently when the server cannot receive it, so callers need no check of
     * their own.
     */
    public static void enviarAccion(int accion, int arbol, int valor) {
        if (ClientPlayNetworking.canSend(SkillActionPayload.TYPE)) {
            ClientPlayNetworking.send(new SkillActionPayload(accion, arbol, valor));
        }
    }

    private static void manejarDisparoAutomatico(Minecraft client) {
        if (client.screen != null || client.player == null || client.gameMode == null) {
            return;
        }

        // Automatic fire runs only while the use key is held, and only for players whose skill
        // data grants it.
        if (!client.options.keyUse.isDown()
                || !(client.player instanceof IPlayerArbol datos)
                || !ArcherySkillBonuses.hasAutomaticFire(datos)) {
            return;
        }

        ItemStack stack = client.player.getMainHandItem();
        if (stack.getItem() instanceof BowItem) {
            if (client.player.isUsingItem()) {
                // 20 ticks is a full bow draw. It is scaled by the reload multiplier and rounded,
                // with a floor of one tick: 0.5 gives 10 ticks, and 0.02 gives round(0.4) = 0,
                // lifted to 1. Releasing here pairs with BowItemMixin, which counts 10 held ticks
                // at 0.5 as 20.
                int cargaNecesaria = Math.max(1, Math.round(20.0F * ArcherySkillBonuses.reloadTimeMultiplier(datos)));
                if (client.player.getTicksUsingItem() >= cargaNecesaria) {
                    client.gameMode.releaseUsingItem(client.player);
                }
            } else {
                // When the bow is not being drawn, using it starts the next draw, so holding the
                // key loops draw and release.
                client.gameMode.useItem(client.player, InteractionHand.MAIN_HAND);
            }
        } else if (stack.getItem() instanceof CrossbowItem) {
            if (client.player.isUsingItem()) {
                // Release once the charge time has passed, which loads it. The following tick takes
                // the else branch, and using a loaded crossbow fires it.
                if (client.player.getTicksUsingItem() >= CrossbowItem.getChargeDuration(stack, client.player)) {
                    client.gameMode.releaseUsingItem(client.player);
                }
            } else {
                client.gameMode.useItem(client.player, InteractionHand.MAIN_HAND);
            }
        }
    }

    private static void mostrarPrevisualizacionMinado(Minecraft client) {
        if (client.screen != null
                || client.player == null
                || client.player.isShiftKeyDown()
                || !client.player.getMainHandItem().is(ItemTags.PICKAXES)
                || !(client.hitResult instanceof BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }

        if (!(client.player instanceof IPlayerArbol datos)) {
            return;
        }
        if (!datos.isMostrarCuadriculaMinado()) {
            return;
        }

        int desbloqueados = MiningSkillBonuses.unlockedAreaCount(datos);
        if (desbloqueados == 0) {
            return;
        }

        // The chosen mode is capped at the number of unlocked areas: mode 3 with 2 unlocked
        // previews area 2, and mode 0 means the preview is off.
        int modo = Math.min(datos.getModoMinadoArea(), desbloqueados);
        if (modo == 0) {
            return;
        }

        // The box depends on the targeted block, the facing and the pitch, so it follows where the
        // player is looking.
        AABB area = MiningAreaShape.bounds(
                hit.getBlockPos(),
                client.player.getDirection(),
                client.player.getXRot(),
                modo
        );
        // The tick handler redraws the box every tick. 75 ms is just longer than one 50 ms tick at
        // 20 ticks a second, so the outline stays steady and vanishes shortly after any check
        // above fails.
        Gizmos.cuboid(area, GizmoStyle.strokeAndFill(0xCC55FFFF, 2.0F, 0x1855FFFF))
              .persistForMillis(75);
    }
}
