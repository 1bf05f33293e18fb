/*
 * Defines a girl who walks across a 900-wide strip and can be captured. Each frame, draw either
 * plays a two-frame special animation (state 11) or draws the walk and then steers her. Steering
 * turns her at the edges and sometimes changes her speed or direction at random. A smile or cry
 * icon over her head shows her mood. setState swaps the frame table to match the state. getCharm
 * turns her type into a score value.
 */
package com.valroto.dian;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;

/** 女生 */
public final class Girl extends Sprite {
  private static int[] ANIM_FRAMES = {4};

  /**
   * 0 means uncaptured, which Stage's targeting looks for. 1 and -1 draw a smile or cry icon. 4
   * stops the steering.
   */
  public int mood = 0;

  public Girl(int iType) {
    // getCharm returns (type + 10) * 2, e.g. 26 for type 3.
    super(GameUtil.loadImage("/mm/mm" + iType + ".png"), 5);
    type = iType;
    setFrames(Sprite.walkFrames);
    setState((byte) 1);
    setSpeedOffset(GameUtil.randomInt(1, 3));
    mood = 0;
  }

  public final void draw(Graphics g) {
    Image image;
    switch (state) {
      case 11:
        setSpeedOffset(0);
        image = GameUtil.loadImage("/mm/beid.png");
        // Draws one half of a two-frame strip, chosen by frameIndex, mirrored according to
        // direction.
        GameUtil.drawRegion(g, image,
            (image.getWidth() >> 1) * frameIndex, 0, image.getWidth() >> 1,
            image.getHeight(),
            (direction == 0 ? 2 : 0),
            getScreenX(),
            getScreenY(),
            Graphics.BOTTOM | Graphics.HCENTER);
        // The check reads frameIndex before it is incremented. The call where it was 1 ends the
        // animation, and 2 % 2 puts it back to 0.
        if ( (frameIndex++) == 1) {
          onAnimEnd();
          frameIndex %= 2;
        }
        break;
      default:
        super.draw(g);
        if (mood != 4) {
          // 精灵移动
          if (getSpeedOffset() == 0 && getState() == 1) {
            // A walking girl who has stopped is started again at a new random speed.
            setSpeedOffset(GameUtil.randomInt(2, 4));
          }
          else {
            int iRand = GameUtil.randomInt(0, 100);
            // Edge turns come before the random changes, so a random reversal on the same frame
            // still applies.
            if (getX() < 10) {
              setDirection((byte) 1);
            }
            else if (getX() > 890) {
              setDirection((byte) 0);
            }
            // 随机改变速度或者移动方向
            if (iRand == 0) {
              // A roll of 0 picks a new speed and a roll of 10 reverses her. Each happens about
              // once in a hundred frames.
              setSpeedOffset(GameUtil.randomInt(2, 4));
            }
            else if (iRand == 10) {
              if (getDirection() == 0) {
                setDirection((byte) 1);
              }
              else {
                setDirection((byte) 0);
              }
            }
          }
        }
        break;
    }

    // Icons are drawn one frame height above her screen y, so they sit over her head.
    if (mood == 1) {
      image = GameUtil.loadImage("/smile.png");
      GameUtil.drawImage(g, image, getScreenX(),
          getScreenY() - frameHeight,
          Graphics.BOTTOM | Graphics.HCENTER);
    }
    else if (mood == -1) {
      image = GameUtil.loadImage("/cry.png");
      GameUtil.drawImage(g, image, getScreenX(),
          getScreenY() - frameHeight,
          Graphics.BOTTOM | Graphics.HCENTER);
    }
  }

  public final void onAnimEnd() {
    switch (state) {
      case 11:
        setState((byte) 1);
        break;
    }
  }

  /**
   * A state other than 1 or 11 is stored but keeps the current frame table.
   */
  public final void setState(byte iState) {
    switch (iState) {
      case 1:
        setFrames(Sprite.walkFrames);
        break;
      case 11:
        setFrames(ANIM_FRAMES);
        break;
    }
    state = iState;
  }

  /**
   * Crops 5 pixels off each side and keeps the top 40 rows of the sprite's image.
   */
  public final void drawPortrait(Graphics g, int x, int y, int mode) {
    GameUtil.drawRegion(g, image,
        5, 0, frameWidth - 10, 40, 0,
        x, y, mode);
  }

  /**
   * For example, type 7 gives (7 + 10) << 1 = 34.
   */
  public final int getCharm() {
    return (type + 10) << 1;
  }

}
