/*
 * Checks the wiring done when the mod loads: that each mixin was merged into its target, that
 * skill data written by saving a player comes back on load, and that the entrypoints registered
 * payload types, receivers, the key mapping and the respawn copy listener. The entrypoints run
 * once before all tests, so the registration checks see the state they left.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.client.ExampleModClient;
import com.example.network.SkillActionPayload;
import com.example.network.SkillStatePayload;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.storage.JsonValueStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** The loader applies the mod's mixins and runs its entrypoints. */
class LoaderTest {
    @TempDir
    Path world;

    @BeforeAll
    static void runEntrypoints() throws ReflectiveOperationException {
        // Runs the entrypoints once for the whole class; the registration and copy checks below
        // depend on this.
        FabricLoaderImpl.runEntrypoints();
    }

    @Test
    void everyMixinIsAppliedWithoutFailure() {
        // Each target must carry at least one method whose MixinMerged annotation names the listed
        // mixin class.
        Map<Class<?>, String> targets = Map.of(
                AbstractArrow.class, "com.example.mixin.AbstractArrowMixin",
                BlockItem.class, "com.example.mixin.BlockItemMixin",
                BowItem.class, "com.example.mixin.BowItemMixin",
                LivingEntity.class, "com.example.mixin.LivingEntityMixin",
                Player.class, "com.example.mixin.PlayerMixin",
                ProjectileWeaponItem.class, "com.example.mixin.ProjectileWeaponItemMixin",
                ServerPlayerGameMode.class, "com.example.mixin.ServerPlayerGameModeMixin",
                GuiItemRenderState.class, "com.example.client.mixin.GuiItemRenderStateMixin",
                GuiRenderer.class, "com.example.client.mixin.GuiRendererMixin");
        targets.forEach((target, mixin) -> {
            Set<String> merged = new HashSet<>();
            // Only declared methods are scanned, so a mixin counts only if it merged a method into
            // the target class itself, not into a superclass.
            for (Method method : target.getDeclaredMethods()) {
                MixinMerged annotation = method.getAnnotation(MixinMerged.class);
                if (annotation != null) merged.add(annotation.mixin());
            }
            assertTrue(merged.contains(mixin), mixin + " not applied to " + target.getSimpleName());
        });
        // The loader's failure list must also be empty, which catches errors that still let a
        // mixin appear merged.
        assertEquals(List.of(), FabricLoaderImpl.FAILURES);
    }

    @Test
    void playerDataSurvivesSaveAndLoad() {
        MinecraftServer server = new MinecraftServer(world, 0L);
        ServerPlayer saved = new ServerPlayer(server.overworld(), UUID.randomUUID());
        IPlayerArbol data = (IPlayerArbol) saved;
        data.setNivelMineria(4);
        data.setPuntosArqueria(7);
        data.setNodoCombate(13, true);
        // One player writes into an empty JSON store and a second player with another UUID loads
        // from it, so only the stored values can carry level, points and node across.
        JsonValueStore store = new JsonValueStore(new JsonObject());
        saved.saveWithoutId(store);

        IPlayerArbol loaded = (IPlayerArbol) new ServerPlayer(server.overworld(), UUID.randomUUID());
        ((ServerPlayer) loaded).load(store);
        assertEquals(4, loaded.getNivelMineria());
        assertEquals(7, loaded.getPuntosArqueria());
        assertTrue(loaded.hasNodoCombate(13));
    }

    @Test
    void entrypointsRegisterPayloadsReceiversAndListeners() {
        assertTrue(PayloadTypeRegistry.serverboundPlay().isRegistered(SkillActionPayload.TYPE));
        assertTrue(PayloadTypeRegistry.clientboundPlay().isRegistered(SkillStatePayload.TYPE));
        assertTrue(ServerPlayNetworking.hasReceiver(SkillActionPayload.TYPE));
        assertTrue(ClientPlayNetworking.hasReceiver(SkillStatePayload.TYPE));
        assertTrue(KeyMappingHelper.registered().contains(ExampleModClient.ABRIR_MENU));

        MinecraftServer server = new MinecraftServer(world, 0L);
        ServerPlayer oldPlayer = new ServerPlayer(server.overworld(), UUID.randomUUID());
        ServerPlayer newPlayer = new ServerPlayer(server.overworld(), oldPlayer.getUUID());
        ((IPlayerArbol) oldPlayer).setNivelCombate(9);
        // The copy is fired with alive false, as after a death, and must carry combat level 9 onto
        // the new player with the same UUID.
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(oldPlayer, newPlayer, false);
        assertEquals(9, ((IPlayerArbol) newPlayer).getNivelCombate());
    }
}
