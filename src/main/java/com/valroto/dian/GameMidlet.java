/*
 * Sets up and starts the game on a MIDP device. The constructor puts screen size, sound,
 * vibration, frame rate, level count, help text, contact text and font into the shared GameContext
 * before anything runs. startApp builds the GameView once, gives it a MainScreen core, runs it on
 * its own thread and shows it. Static fields let the rest of the game reach the view and end the
 * MIDlet.
 */
package com.valroto.dian;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameUtil;
import unnamed.GameContext;
import unnamed.GameView;
import unnamed.Logger;

// ============================================================================
/**
 * 游戏入口MIDlet类。
 */
public class GameMidlet extends MIDlet {
  // 游戏核心内容
  private static GameView gameView = null;
  /**
   * Set by the constructor; quit() and getInstance() read it, so they need a constructed
   * GameMidlet.
   */
  private static GameMidlet instance = null;
  private GameContext context = null;

  /** 构造函数 */
  public GameMidlet() {
    Logger.setLevel(1);
    instance = this;

// ============================================================================
    // 在此设置游戏参数......

    context = GameContext.getInstance();
    // 游戏相关参数设置
    context.setScreenWidth(240);
    context.setScreenHeight(320);
    context.setSoundOn(false);
    context.setFullScreen(false);
    context.setFrameRate(80);
    context.setVibrate(false);
    context.setLevelCount(200);
    // 游戏名称设置
    context.setGameName("dianyanmn");

    context.setHelpText("游戏玩法:\n 选择离你最近的女生，按5键/中键一直到捕获心灵\n" +
        "游戏操作:\n" +
        "2键或向上键：上\n" +
        "8键或向下键：下\n" + 
        "（注：仅适用于操作主菜单选项和游戏中菜单选项，在游戏中作为选择美女之用）\n" +
        "6键或向右键：右\n" +
        "4键或向左键：左\n" +
        "5键/中键：放电/选择\n" +
        "左软键：确定\n" +
        "右软键：返回\n");
    context.setContactText("客服邮箱：service@games.example\n版本：V1.0\n开发商：示例游戏工作室");

    context.setStartIndex(0);

// ============================================================================

    // 设置游戏字体
    context.setFont(GameUtil.smallFont);
  }

// ****************************************************************************

  // --------------------------------------------------------------------------
  // MIDLET callback
  // --------------------------------------------------------------------------

  // 暂停时调用
  protected void pauseApp() {
    if (gameView != null) {
        gameView.setPaused(true);
    }
  }

  // 启动时调用
  public void startApp() {
    // startApp can be called again after pauseApp. The null check builds the view and starts its
    // thread only once; later calls just show the view again.
    if (gameView == null) {
      gameView = new GameView(this);
      GameView.setCore(new MainScreen());
      new Thread(gameView).start();
    }

    try {
      // A failure to show the view is printed and kept inside startApp.
      Display.getDisplay(this).setCurrent(gameView);
    } catch (Exception ex) {
      System.out.println("Exception " + ex);
    }
  }

  // 结束时调用
  public static void quit() {
    // destroyApp runs before notifyDestroyed, which tells the platform that the MIDlet has ended.
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }

  public void destroyApp(boolean unconditional) {

  }

  public static GameView getGameView() {
    return gameView;
  }

  public static GameMidlet getInstance() {
    return instance;
  }

}
// ============================================================================
