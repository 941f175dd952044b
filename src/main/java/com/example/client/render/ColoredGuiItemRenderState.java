/*
 * Gives access to the colour a GUI item render state captured when it was built.
 */
package com.example.client.render;

public interface ColoredGuiItemRenderState {
    int modid$getItemColor();
}
