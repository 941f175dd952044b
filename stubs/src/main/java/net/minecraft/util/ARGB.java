// Stand-in for Minecraft's ARGB colour helpers.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {
    }

    /** Multiplies the two colours channel by channel: alpha, red, green and blue each scale by the other's /255. */
    public static int multiply(int first, int second) {
        int product = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            product |= ((first >>> shift & 0xFF) * (second >>> shift & 0xFF) / 255) << shift;
        }
        return product;
    }
}
