// Stand-in for Minecraft's drawn debug shape: a box, its style, and until when it stays drawn.
package net.minecraft.gizmos;

import net.minecraft.world.phys.AABB;

public final class GizmoProperties {
    private final AABB box;
    private final GizmoStyle style;
    private final long drawnAt;
    private long expiresAt;

    GizmoProperties(AABB box, GizmoStyle style, long drawnAt) {
        this.box = box;
        this.style = style;
        this.drawnAt = drawnAt;
        this.expiresAt = drawnAt;
    }

    /** Keeps the shape drawn for this long after the frame it was made in. */
    public GizmoProperties persistForMillis(int millis) {
        expiresAt = drawnAt + millis;
        return this;
    }

    public AABB box() {
        return box;
    }

    public GizmoStyle style() {
        return style;
    }

    public long expiresAt() {
        return expiresAt;
    }
}
