// Stand-in for Minecraft's debug-shape style: stroke colour and width, fill colour.
package net.minecraft.gizmos;

public record GizmoStyle(int strokeColor, float strokeWidth, int fillColor) {
    public static GizmoStyle strokeAndFill(int strokeColor, float strokeWidth, int fillColor) {
        return new GizmoStyle(strokeColor, strokeWidth, fillColor);
    }
}
