/*
 * Static helpers for the stage. They hold the lines of dialogue, sort a Vector of Sprites in place
 * by y or by x, and tile the background image down the screen.
 */
package com.valroto.dian;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;
import unnamed.GameContext;

// ----------------------------------------------------------------------------
public final class StoryData {

  public static final String[] dialogueLines = {
      "（尖叫！）~好犀利的眼神啊！~",
      "咳。。不要迷恋哥，哥只是随便走走！~",
      "女生：喂喂！~看这边！~看这边啦！~",
      "主角：真是纠结，呀！~眼睛进沙子了。。。",
      "女生：果然与众不同，人中之龙啊！~",
      "主角：淡定！~你看到的都是浮云！~",
      "这个留胡渣的男人，魅力十足",
      "今天这头发不够给力啊，还不够乱！~" 
  };

  /** 将向量内的精灵按照Y轴坐标排序 */
  public static void sortByY(Vector vec) {
    // A null or empty Vector is left alone. Every element must be a Sprite, or the cast fails.
    if (vec == null) {
      return;
    }
    int len = vec.size();
    if (len <= 0) {
      return;
    }
    // Selection sort into ascending y with at most len - 1 swaps. It is not stable, so sprites
    // with equal y can change places.
    for (int k = 0, j = 0, i = 0; i < len - 1; i++) {
      k = i;
      for (j = i + 1; j < len; j++) {
        // The strict > keeps the first of equal minimums.
        if ( ( (Sprite) vec.elementAt(k)).getY() >
            ( (Sprite) vec.elementAt(j)).getY()) {
          k = j;
        }
      }
      // The swap moves the smallest remaining sprite into slot i.
      if (k != i) {
        // 交换
        Object obj = vec.elementAt(i);
        vec.setElementAt(vec.elementAt(k), i);
        vec.setElementAt(obj, k);
      }
    }
  }
  
  /** 将向量内的精灵按照X轴坐标排序 */
  public static void sortByX(Vector vec) {
    if (vec == null) {
      return;
    }
    int len = vec.size();
    if (len <= 0) {
      return;
    }
    // Same selection sort as sortByY, but on x. targetNext and targetPrevious depend on this
    // order.
    for (int k = 0, j = 0, i = 0; i < len - 1; i++) {
      k = i;
      for (j = i + 1; j < len; j++) {
        if ( ( (Sprite) vec.elementAt(k)).getX() >
            ( (Sprite) vec.elementAt(j)).getX()) {
          k = j;
        }
      }
      if (k != i) {
        // 交换
        Object obj = vec.elementAt(i);
        vec.setElementAt(vec.elementAt(k), i);
        vec.setElementAt(obj, k);
      }
    }
  }

  public static void drawBackground(final Graphics g) {
    int y = 0;
    Image background = GameUtil.loadImage("/tmbg.png");
    // Tiles the image down from y 0 until the screen height is covered. A 100-high image on a
    // 320-high screen is drawn at 0, 100, 200 and 300.
    while (y < GameContext.getInstance().getHeight()) {
      GameUtil.drawImage(g, background, 0, y, 0);
      y += background.getHeight();
    }
  }
}
