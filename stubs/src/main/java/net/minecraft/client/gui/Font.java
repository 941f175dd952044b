// Stand-in for Minecraft's font: every character is 6 GUI pixels wide and lines are 9 high.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }
}
