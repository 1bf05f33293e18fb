/*
 * Tiles a gate background horizontally, offset by a shared scroll position that starts out
 * centring a 900-pixel-wide field on the screen.
 */
package com.valroto.dian;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameContext;
import unnamed.GameUtil;

/**
 * 关卡背景
 */

public final class ScrollBackground {
    private int gateIndex = 0;

    public static int offsetX = (900 - GameContext.getInstance().getWidth()) >> 1;
    public static int horizonY = 280;

    private String imagePath = null;

    public ScrollBackground(Stage stage) {
    }

    public final void setGate(int gate) {
        gateIndex = gate;
        this.imagePath = "/gatebg" + gateIndex + ".png";
        // Changing gate also resets the scroll to the centre.
        ScrollBackground.offsetX = (900 - GameContext.getInstance().getWidth()) >> 1;
    }

    public final void paint(Graphics ctx) {
        Image image = GameUtil.loadImage(imagePath);

        // Example: with screen 240, offset 330 and image 200, i is 130, so tiles go at -130 and 70
        // and cover up to 270.
        int i = offsetX % image.getWidth();

        GameUtil.drawImage(ctx, image, -i, 0, 0);

        for (i = -i + image.getWidth(); i < GameContext.getInstance().getWidth(); i += image.getWidth()) {
            GameUtil.drawImage(ctx, image, i, 0, 0);
        }
    }
}
