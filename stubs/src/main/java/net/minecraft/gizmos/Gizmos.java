// Stand-in for Minecraft's debug shapes, drawn by the client.
package net.minecraft.gizmos;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.AABB;

public final class Gizmos {
    private Gizmos() {
    }

    public static GizmoProperties cuboid(AABB box, GizmoStyle style) {
        Minecraft client = Minecraft.getInstance();
        GizmoProperties gizmo = new GizmoProperties(box, style, client.getMillis());
        client.gizmos.add(gizmo);
        return gizmo;
    }
}
