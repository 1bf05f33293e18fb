/*
 * A sprite that roams a horizontal band and tracks a progress value capped at 100. State 1 walks
 * with speed offset 2, and its draw call steers it back at x 10 and x 890 and randomly changes
 * speed or direction. Other states zero the speed, and state 10 also draws a flickering effect
 * overhead. Callers add progress until addProgress returns true, then call reset to walk again
 * from zero.
 */
package com.valroto.dian;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;

public final class FocusMarker extends Sprite {

    public int progress = 0;

    /**
     * Loads the image "/r" + imageIndex + ".png" and starts in state 1 with speed offset 2.
     */
    public FocusMarker(int imageIndex) {
        super(GameUtil.loadImage("/r" + imageIndex + ".png"), 6);
        setState((byte) 1);
        setSpeedOffset(2);
    }

    public final void onAnimEnd() {
    }

    public final void setState(byte state) {
        if (this.state == state) return;
        this.state = state;
        // Only state 1 keeps its speed offset, so the constructor and reset set offset 2 after
        // switching to it.
        if (state != 1) {
            setSpeedOffset(0);
        }
        switch (state) {
            case 1: {
                setFrames(Sprite.walkFrames);
                return;
            }
            case 10: {
                setFrames(Sprite.standFrames);
                break;
            }
        }
    }

    /**
     * Draws a 40-pixel-tall strip of the frame, inset 5 pixels on each side and anchored at its
     * bottom-right. The last argument is not read.
     */
    public final void drawPortrait(Graphics g, int x, int y, int ignored) {
        GameUtil.drawRegion(g, image, 5, 0, frameWidth - 10, 40, 0, x, y, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void draw(Graphics g) {
        switch (state) {
            case 10:
                super.draw(g);
                Image image = GameUtil.loadImage("/fouce.png");
                int width = image.getWidth() >> 1;
                int height = image.getHeight();
                // Each frame picks 1 for the left half of the strip or 0 for the right half, so
                // the effect flickers between them.
                int j = GameUtil.randomInt(0, 1);
                if (getDirection() == 0) {
                    GameUtil.drawRegion(g, image, j == 1 ? 0 : width, 0, width, height, 0, getScreenX(), getScreenY() - 103, Graphics.HCENTER | Graphics.VCENTER);
                    GameUtil.drawRegion(g, image, j == 1 ? 0 : width, 0, width, height, 0, getScreenX() - 13, getScreenY() - 103, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                }
                GameUtil.drawRegion(g, image, j == 1 ? 0 : width, 0, width, height, 0, getScreenX() + 13, getScreenY() - 103, Graphics.HCENTER | Graphics.VCENTER);
                GameUtil.drawRegion(g, image, j == 1 ? 0 : width, 0, width, height, 0, getScreenX(), getScreenY() - 103, Graphics.HCENTER | Graphics.VCENTER);
                break;
            default:
                super.draw(g);
                switch (state) {
                    case 0:
                        return;
                }
                // Below x 10 it turns to direction 1; above x 890 it falls through to direction 0.
                if (getX() < 10) {
                    setDirection((byte) 1);
                    break;
                }
                if (getX() <= 890) {
                    // Values 0..100 give a 1 in 101 chance per frame of a new speed offset from 2
                    // to 4, and the same chance of a direction flip.
                    int k = GameUtil.randomInt(0, 100);
                    if (k == 0) {
                        setSpeedOffset(GameUtil.randomInt(2, 4));
                        break;
                    }
                    if (k != 1) break;
                    if (getDirection() == 0) {
                        setDirection((byte) 1);
                        return;
                    }
                }
                setDirection((byte) 0);
                return;
        }
    }

    /**
     * Example: at 95, adding 10 gives 105, which is stored as 100, so it returns true.
     */
    public final boolean addProgress(int amount) {
        this.progress += amount;
        if (this.progress > 100) this.progress = 100;
        return this.progress == 100;
    }

    public final void reset() {
        setState((byte) 1);
        setSpeedOffset(2);
        this.progress = 0;
    }
}
