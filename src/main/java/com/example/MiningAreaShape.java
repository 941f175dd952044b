/*
 * Turns an area-mining mode number into the size of a block region around a mined block and maps
 * local coordinates in it to world positions. radius, depth and the vertical-offset methods give
 * the extents. offset places a horizontal, vertical and depth triple using the facing and pitch.
 * bounds runs the region's corners through offset, drops those below the floor limit and returns
 * the enclosing box.
 */
package com.example;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class MiningAreaShape {
    private MiningAreaShape() {
    }

    /**
     * Half-width of the region: modes 1 and 2, and any unlisted value, give 1, so mode 3 with
     * radius 2 spans 5 blocks across.
     */
    public static int radius(int mode) {
        return switch (mode) {
            case 0 -> 0;
            case 3, 4 -> 2;
            case 5, 6 -> 3;
            case 7, 8 -> 4;
            default -> 1;
        };
    }

    public static int depth(int mode) {
        return switch (mode) {
            case 2, 3 -> 2;
            case 4, 5 -> 3;
            case 6, 7 -> 4;
            case 8 -> 5;
            default -> 1;
        };
    }

    /**
     * When not steep, radius 2 gives -3, which offset maps to three blocks above the center.
     */
    public static int minimumVerticalOffset(int mode, float pitch) {
        int radius = radius(mode);
        return Math.abs(pitch) >= 60.0F ? -radius : -(radius * 2 - 1);
    }

    public static int maximumVerticalOffset(int mode, float pitch) {
        return Math.abs(pitch) >= 60.0F ? radius(mode) : Math.min(radius(mode), 1);
    }

    /**
     * Rejects anything more than one block below the center, so a downward dig keeps only its
     * first lower layer.
     */
    public static boolean isAboveFloorLimit(BlockPos center, BlockPos target) {
        return target.getY() >= center.getY() - 1;
    }

    // When looking steeply up or down, depth runs along Y; otherwise it runs along the facing direction.
    public static BlockPos offset(BlockPos center, Direction facing, float pitch, int horizontal, int vertical, int depth) {
        // Right-hand vector of the facing: north (0,0,-1) gives (1,0,0), which is east.
        int rightX = -facing.getStepZ();
        int rightZ = facing.getStepX();
        if (Math.abs(pitch) >= 60.0F) {
            int depthY = pitch > 0.0F ? -depth : depth;
            return center.offset(
                    rightX * horizontal + facing.getStepX() * vertical,
                    depthY,
                    rightZ * horizontal + facing.getStepZ() * vertical
            );
        }
        return center.offset(
                rightX * horizontal + facing.getStepX() * depth,
                -vertical,
                rightZ * horizontal + facing.getStepZ() * depth
        );
    }

    public static AABB bounds(BlockPos center, Direction facing, float pitch, int mode) {
        int radius = radius(mode);
        int depth = depth(mode);
        int minX = center.getX();
        int minY = center.getY();
        int minZ = center.getZ();
        int maxX = minX;
        int maxY = minY;
        int maxZ = minZ;
        int minimumVertical = minimumVerticalOffset(mode, pitch);
        int maximumVertical = maximumVerticalOffset(mode, pitch);
        // Only the extreme offsets are visited, since each coordinate that offset returns is
        // linear in them.
        int[] horizontalEdges = {-radius, radius};
        int[] verticalEdges = {minimumVertical, maximumVertical};

        for (int depthOffset = 0; depthOffset < depth; depthOffset++) {
            for (int vertical : verticalEdges) {
                for (int horizontal : horizontalEdges) {
                    BlockPos pos = offset(center, facing, pitch, horizontal, vertical, depthOffset);
                    if (!isAboveFloorLimit(center, pos)) {
                        continue;
                    }
                    minX = Math.min(minX, pos.getX());
                    minY = Math.min(minY, pos.getY());
                    minZ = Math.min(minZ, pos.getZ());
                    maxX = Math.max(maxX, pos.getX());
                    maxY = Math.max(maxY, pos.getY());
                    maxZ = Math.max(maxZ, pos.getZ());
                }
            }
        }
        // Mode 3, facing north, pitch 0 gives X from cx-2 to cx+3, Y from cy-1 to cy+4 and Z from
        // cz-1 to cz+1; the +1 turns block maxima into exclusive box edges.
        return new AABB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);
    }
}
