// Stand-in for Minecraft's level: blocks and block entities by position, entities, a seeded random,
// and loaded chunks within a fixed radius of the origin.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    /** Chunks up to this many chunks away from the origin are loaded. */
    public static final int LOADED_CHUNK_RADIUS = 8;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final RegistryAccess registryAccess;
    private final RandomSource random;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide, RegistryAccess registryAccess, long seed) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.registryAccess = registryAccess;
        this.random = RandomSource.create(seed);
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RandomSource getRandom() {
        return random;
    }

    public int getMinY() {
        return -64;
    }

    public boolean hasChunkAt(BlockPos pos) {
        return Math.abs(pos.getX() >> 4) <= LOADED_CHUNK_RADIUS && Math.abs(pos.getZ() >> 4) <= LOADED_CHUNK_RADIUS;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Sets the block, giving it a fresh block entity when its kind holds one. */
    public void setBlock(BlockPos pos, BlockState state) {
        blockEntities.remove(pos);
        if (state.isAir()) {
            blocks.remove(pos);
            return;
        }
        blocks.put(pos, state);
        if (state.getBlock().hasBlockEntity()) blockEntities.put(pos, new BlockEntity(pos, state));
    }

    public void removeBlock(BlockPos pos) {
        setBlock(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** The first point on the segment that lies inside a block that is not air, or null. */
    public Vec3 clipBlocks(Vec3 from, Vec3 to) {
        int steps = (int) Math.ceil(from.distanceTo(to) / 0.05);
        for (int i = 0; i <= steps; i++) {
            Vec3 point = steps == 0 ? from : from.add(to.subtract(from).scale((double) i / steps));
            if (!getBlockState(BlockPos.containing(point.x(), point.y(), point.z())).isAir()) return point;
        }
        return null;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public List<Entity> getEntities() {
        return List.copyOf(entities);
    }

    /** Runs one tick of every entity still in the level, then drops the removed ones. */
    public void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
                entity.tickCount++;
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    public abstract void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
}
