package com.valroto.dian;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.Logger;

/** 播放声音类 */
public final class SoundPlayer implements Runnable {
  private Player player;
  private Thread playerThread;

  private String currentFile = null;
  private int loopCount = 0;
  private int volume=70;

  /**
   * Runs on its own thread so realize and prefetch, which can block while loading, do not stall
   * play(). A MediaException leaves the sound unplayed and unreported, and so does a stop() or a
   * newer play() that closes this player while it loads.
   */
  public final synchronized void run() {
    Player player = this.player;
    if (player != null) {
      try {
        player.realize();
        player.prefetch();
        player.setLoopCount(loopCount); // 设置循环播放
        VolumeControl volumeControl =
            (VolumeControl) player.getControl("VolumeControl");
        volumeControl.setLevel(volume); // 设置音量
        player.start(); // 播放
      } catch (MediaException me) {
        return;
      } catch (IllegalStateException closed) {
        return;
      }
    }
  }

  /**
   * 播放声音
   *
   * @param file
   *        String 文件名
   * @param loopCount
   *        int 循环播放的次数
   */
  public final void play(String file, int loopCount) throws IOException, MediaException {
    // 检查对该音乐是否有重复播放的情况（即file是否改变了） 在最前调用可以节省资源
    // (状态是非暂停,而且要求播放的文件与当前的文件相同)时忽略(返回)
    if (currentFile != null && currentFile.equals(file) && player != null &&
        player.getState() == Player.STARTED) {
      // The same file already playing is left alone instead of being restarted.
      Logger.log("重复播放了");
      return;
    }

    String type = null;
    int dot;
    String fmt = file;
    // The type comes from the text after the last dot, in any case: "Bgm.MID" gives "audio/midi".
    // No dot or an unlisted extension leaves type null.
    if ((dot = fmt.lastIndexOf('.')) >= 0) {
      // 获取格式名并转换为小写
      fmt = fmt.substring(dot + 1).toLowerCase();
      // 对 MPEG 编码用 video/mpeg
      if (fmt.equals("mpg") || fmt.equals("avi")) {
        type = "video/mpeg";
      }
      else if (fmt.equals("mid") || fmt.equals("kar") || fmt.equals("wof")) {
        type = "audio/midi";
      }
      else if (fmt.equals("wav")) {
        type = "audio/x-wav";
      }
      else if (fmt.equals("jts")) {
        type = "audio/x-tone-seq";
      }
      else if (fmt.equals("txt")) {
        type = "audio/x-txt";
      }
      else if (fmt.equals("amr")) {
        type = "audio/amr"; //宽带用audio/amr-wb
      }
      else if (fmt.equals("awb")) {
        type = "audio/amr-wb";
      }
      else if (fmt.equals("gif")) {
        type = "image/gif";
      }
      else {
        Logger.log("不支持的格式");
      }
    }
    // currentFile is replaced before the check, so a rejected name still becomes the current file.
    currentFile = file;
    if (currentFile == null || type == null) {
      throw new NullPointerException("文件名不对");
    }
    // A loopCount of -1 makes the player loop until stopped; stopLoop() acts only on such sounds.
    this.loopCount = loopCount;

    // The old player is closed first, so at most one player is held at a time.
    if (player != null) {
      player.close();
      player = null;
    }
    player = Manager.createPlayer(
        getClass().getResourceAsStream(currentFile), type);

    playerThread = new Thread(this);
    playerThread.start();
  }

  /** 对无限循环播放的声音，播放器未关闭时将其停止 */
  public final void stopLoop() {
    int state = 0;
    if (player != null) {
      state = player.getState();
    }
    // Only an open, endlessly looping player is stopped.
    if (state > Player.CLOSED) {
      if (player != null && this.loopCount == -1) {
        if (player.getState() > Player.CLOSED) {
          stop();
        }
      }
    }
  }

  /**关闭播放器、置空、调用回收内存*/
  public final void stop() {
    if (player != null) {
      if (player.getState() != Player.CLOSED) {
        player.close();
        player = null;
        System.gc();
      }
    }
    playerThread = null;
  }

}
