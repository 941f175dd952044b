/*
 * Thread-local colour scope: renderWithColor sets a colour while one Runnable runs, then restores
 * the outer colour even if the Runnable throws, so scopes nest; -1 means no colour.
 */
package com.example.client.render;

public final class ItemRenderColor {
    private static final ThreadLocal<Integer> CURRENT_COLOR = ThreadLocal.withInitial(() -> -1);

    private ItemRenderColor() {
    }

    public static void renderWithColor(int color, Runnable render) {
        int previousColor = CURRENT_COLOR.get();
        CURRENT_COLOR.set(color);
        try {
            render.run();
        } finally {
            if (previousColor == -1) {
                CURRENT_COLOR.remove();
            } else {
                CURRENT_COLOR.set(previousColor);
            }
        }
    }

    public static int currentColor() {
        return CURRENT_COLOR.get();
    }
}
