/*
 * Shows the description of one of three scene items, chosen by type 0 to 2, over the story
 * background with the item's icon centred above the text. The constructor lays out the text once.
 * reset starts a countdown from durations[type], and isExpired uses up one tick of it per call.
 */
package com.valroto.dian;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameContext;
import unnamed.GameUtil;
import unnamed.TextLayout;

/**
 * 场景道具说明
 */

public final class ItemTip {

    public int type = 0;
    private String[] tips = new String[]{
            "时钟：增加本关的游戏时间30S",
            "古龙香水：让你吸引力在一定时间内拥有双倍能量",
            "玫瑰花：在一定时间内吸引女性成功可获得双倍魅力值"
    };

    private TextLayout text = new TextLayout();
    public static final int[] durations = new int[]{30, 30, 30};
    private int remaining = 0;

    private boolean visible = true;

    public ItemTip(int type) {
        this.type = type;

        // The text box is 20 pixels narrower than the screen and 100 pixels tall; paint places it
        // at x 10, which gives equal margins.
        text.layout(tips[type],
                GameContext.getInstance().getFont(),
                0, 0,
                GameContext.getInstance().getWidth() - 20, 100, 0);

        text.setColor(0xFFFFFF);
        text.setCenterAlign(2);
    }

    public final void paint(Graphics ctx) {
        StoryData.drawBackground(ctx);

        int width = GameContext.getInstance().getWidth() >> 1;
        Image image = null;

        switch (this.type) {
            case 0:
                image = GameUtil.loadImage("/dj0.png");
                break;
            case 1:
                image = GameUtil.loadImage("/dj1.png");
                break;
            case 2:
                image = GameUtil.loadImage("/dj2.png");
                break;
        }
        // The text starts just below the icon, which is drawn at y 100, centred on the screen.
        text.setPosition(10, 100 + image.getHeight());

        // 画说明
        text.paint(ctx);
        // 画道具图标
        GameUtil.drawImage(ctx, image, width, 100, Graphics.TOP | Graphics.HCENTER);
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void dismiss(boolean bool) {
        this.visible = false;
        // After dismiss the layout is gone, so paint must not be called again.
        this.text = null;
    }

    public final boolean isExpired() {
        // After reset to 30 it returns false for 30 calls and true from the 31st call on.
        return --remaining < 0;
    }

    public final void reset() {
        this.remaining = durations[this.type];
    }

}
