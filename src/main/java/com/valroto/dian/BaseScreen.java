/*
 * Provides the base for game screens: a static sound switch and player, the screen size and
 * GameContext captured once at construction, and ready-made drawing for confirm dialogs, a closing
 * screen, a logo splash, a title with a sound prompt, soft-key icons and a stripe wipe. Subclasses
 * supply the per-frame methods declared abstract here. The splash, title and sound-choice methods
 * share the private phase and tick counters. handleSoundChoice resets both to 0 before handing
 * control to the subclass's setState with 111.
 */
package com.valroto.dian;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameContext;
import unnamed.GameUtil;
import unnamed.GameView;
import unnamed.TextLayout;

public abstract class BaseScreen
{
	/** 是否开启声音. */
	public static boolean soundEnabled = false;
	/**
	 * Shared by all screens; playSound, openWebsite and handleLastScreenKeys all go through this
	 * one player.
	 */
	public static SoundPlayer sound = new SoundPlayer();

	/**
	 * Current screen state; the base class only sets it to 0, and its values get their meaning
	 * from the subclass's setState.
	 */
	protected byte state;

	/**
	 * Width and height are read once in the constructor, so a later change in the context's size
	 * is not seen here.
	 */
	protected int screenWidth;

	protected int screenHeight;

	protected GameContext context;

	/** 是否显示返回主菜单的对话框. */
	public boolean showReturnDialog;

	/**
	 * When true, drawExitDialog covers the whole screen with the exit prompt; when false that call
	 * draws nothing.
	 */
	public boolean showExitDialog;

	public TextLayout textView;

	/**
	 * 判断src是否包含p中的标志位.
	 */
	protected static boolean hasFlag(int src, int p)
	{
		// True when any bit of p is set in src, not only when all of them are: hasFlag(0x6, 0x4)
		// is true and hasFlag(0x6, 0x9) is false.
		return (src & p) != 0;
	}
	

	/**
	 * 播放并循环midi.
	 * 
	 * @param path
	 *            文件路径
	 * @param times
	 *            循环次数
	 */
	public static void playSound(String path, int times)
	{
		// With sound off the call does nothing, and any exception from the player is printed and
		// swallowed, so a failed track does not reach the caller.
		if (soundEnabled)
		{
			try
			{
				sound.play(path, times);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	public BaseScreen()
	{
		showReturnDialog = false;
		showExitDialog = false;
		textView = new TextLayout();
		state = 0;
		screenWidth = GameContext.getInstance().getWidth();
		screenHeight = GameContext.getInstance().getHeight();
		context = GameContext.getInstance();
	}

	/**
	 * 绘制返回主菜单提示框.
	 */
	public final void drawReturnDialog(Graphics g)
	{
		if (showReturnDialog)
		{
			// The dialog paints the whole screen black first, so anything drawn before it is
			// hidden; the two labels sit in the bottom corners, 8 pixels above the edge.
			g.setColor(0x0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0xffffff);
			g.drawString("返回主菜单？", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
			g.drawString("确定", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("返回", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * 绘制退出提示框.
	 */
	public final void drawExitDialog(Graphics g)
	{
		if (showExitDialog)
		{
			g.setColor(0x0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0xffffff);
			g.drawString("确定退出？", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
			g.drawString("确定", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("返回", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * 通过平台请求打开网址，然后退出.
	 */
	public static void openWebsite()
	{
		try
		{
			// The finally block stops sound and quits whether or not the platform request throws.
			GameMidlet.getInstance().platformRequest("http://portal.example/gamecms/go/jpgd");
		} catch (ConnectionNotFoundException e)
		{
			e.printStackTrace();
		} finally
		{
			sound.stop();
			GameMidlet.quit();
		}
	}

	/**
	 * 绘制最后的提示信息界面.
	 */
	public final void drawLastScreen(Graphics g)
	{
		g.setColor(0x0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		// The image is loaded on every paint, and textView is painted as initText laid it out.
		Image img = GameUtil.loadImage("/bbx/last.png");
		GameUtil.drawImage(g, img, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);

		g.setFont(GameContext.getInstance().getFont());
		g.setColor(0xffffff);
		textView.paint(g);

		g.drawString("确定", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("退出", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * 初始换文本对象.
	 */
	public final void initText()
	{
		// Recreates the layout if it was cleared, then lays three lines into a box 10 pixels in
		// from each side, starting a third of the way down and half the screen tall; on a 240x320
		// screen that is x 10, y 106, width 220, height 160.
		if (textView == null)
		{
			textView = new TextLayout();
		}
		textView.layout("更多精彩游戏\n尽在游戏频道\nwap.games.example", Font.getDefaultFont(), 10, screenHeight / 3, screenWidth - 20, screenHeight / 2, 0x0);
		textView.setColor(0xffffff);
		textView.setCenterAlign(2);
	}

	/**
	 * 设置最后一屏提示信息的响应.
	 * 
	 * @param keyStates
	 *            按键状态
	 */
	public final void handleLastScreenKeys(int keyStates)
	{
		// The left soft key wins when both flags are set; both branches stop sound and call
		// GameMidlet.quit.
		if (hasFlag(keyStates, GameView.LEFT_SOFT_FLAG))
		{
			openWebsite();
		} else if (hasFlag(keyStates, GameView.RIGHT_SOFT_FLAG))
		{
			sound.stop();
			GameMidlet.quit();
		}
	}

	/**
	 * logo动画的阶段.
	 */
	private int phase = 0;

	/**
	 * Call counter shared by drawLogoSplash, drawTitle and handleSoundChoice; it restarts at 0 on
	 * each splash phase change and on a sound choice.
	 */
	private int tick = 0;

	/**
	 * Three logo images drawn side by side, 71 pixels apart around the screen centre.
	 */
	private Image[] logoFrames = new Image[3];

	/**
	 * 循环播放logo，播放结束时返回true.
	 */
	protected final boolean drawLogoSplash(Graphics g)
	{
		GameUtil.drawImage(g, GameUtil.loadImage("/bbx/bg.png"), 0, 0, 0);

		// Phase 0 runs 10 calls, phase 1 runs 25 and phase 2 runs 10, so the splash returns true
		// on the 45th call after phase and tick were last zero.
		switch (phase)
		{
		case 0:
			logoFrames[0] = GameUtil.loadImage("/bbx/logo2.png");
			logoFrames[1] = GameUtil.loadImage("/bbx/logo0.png");
			logoFrames[2] = GameUtil.loadImage("/bbx/logo1.png");
			if (++tick == 10)
			{
				phase++;
				tick = 0;
				logoFrames[0] = GameUtil.loadImage("/bbx/logo50.png");
				logoFrames[1] = GameUtil.loadImage("/bbx/logo50.png");
				logoFrames[2] = GameUtil.loadImage("/bbx/logo50.png");
			}
			break;
		case 1:
			// In phase 1 the frames alternate between logo51 and logo52 by tick parity (tick 3
			// builds "/bbx/logo5" + 2), with the middle one out of step with the outer two; the
			// left settles on logo4 after tick 15 and the middle on logo2 after tick 20.
			logoFrames[0] = tick > 15 ? GameUtil.loadImage("/bbx/logo4.png") : GameUtil.loadImage("/bbx/logo5" + (tick % 2 + 1) + ".png");
			logoFrames[1] = tick > 20 ? GameUtil.loadImage("/bbx/logo2.png") : GameUtil.loadImage("/bbx/logo5" + ((tick + 1) % 2 + 1) + ".png");
			logoFrames[2] = GameUtil.loadImage("/bbx/logo5" + (tick % 2 + 1) + ".png");
			if (++tick == 25)
			{
				phase++;
				tick = 0;
			}
			break;

		case 2:
			logoFrames[0] = GameUtil.loadImage("/bbx/logo4.png");
			logoFrames[1] = GameUtil.loadImage("/bbx/logo2.png");
			logoFrames[2] = GameUtil.loadImage("/bbx/logo3.png");
			if (++tick == 10)
			{
				// The final phase-2 call draws the last frames itself, then clears the image cache
				// and drops the references before returning true.
				GameUtil.drawImage(g, logoFrames[0], (screenWidth >> 1) - 71, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
				GameUtil.drawImage(g, logoFrames[1], (screenWidth >> 1), (screenHeight >> 1), Graphics.VCENTER | Graphics.HCENTER);
				GameUtil.drawImage(g, logoFrames[2], (screenWidth >> 1) + 71, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
				GameUtil.clearCache();
				logoFrames[0] = null;
				logoFrames[1] = null;
				logoFrames[2] = null;
				System.gc();
				return true;
			}
		}

		GameUtil.drawImage(g, logoFrames[0], (screenWidth >> 1) - 71, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
		GameUtil.drawImage(g, logoFrames[1], (screenWidth >> 1), (screenHeight >> 1), Graphics.VCENTER | Graphics.HCENTER);
		GameUtil.drawImage(g, logoFrames[2], (screenWidth >> 1) + 71, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
		return false;
	}

	/**
	 * 绘制标题，提示是否开启声音.
	 */
	protected final void drawTitle(Graphics g)
	{
		g.setColor(0x0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		//大图标
		GameUtil.drawImage(g, GameUtil.loadImage("/bbx/gamelogo.png"), screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		// The logo shows alone for the first 10 calls; after that the sound prompt is added and
		// handleSoundChoice starts accepting keys.
		if (tick < 10)
		{
			tick++;
			return;
		}
		
		GameUtil.drawImage(g, GameUtil.loadImage("/bbx/soundask.png"), 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
	}

	protected final void handleSoundChoice(int keyStates)
	{
		// Either choice resets phase and tick to 0 so the counters start fresh, then switches the
		// subclass to state 111.
		if (tick >= 10)
		{
			if (hasFlag(keyStates, GameView.LEFT_SOFT_FLAG))
			{
				// 开启声音
				soundEnabled = true;
				playSound("/bbx/sound1.mid", 1);
				phase = tick = 0;
				setState((byte) 111);

			} else if (hasFlag(keyStates, GameView.RIGHT_SOFT_FLAG))
			{
				// 关闭声音
				soundEnabled = false;
				phase = tick = 0;
				setState((byte) 111);
			}
		}
	}

	/**
	 * 绘制左右软键图标.
	 * 
	 * @param left
	 *            左边图标的类型，-1不显示
	 * @param right
	 *            右边图标的类型，-1不显示
	 */
	public final void drawSoftKeys(Graphics g, byte left, byte right)
	{
		// bu.png is a column of 8 equal icons and the type selects a row: an 80-pixel-tall image
		// gives 10-pixel rows, and type 3 draws rows 30 to 39.
		Image img = GameUtil.loadImage("/bu.png");
		int width = img.getWidth();
		int regionHeight = img.getHeight() / 8;

		if (left != -1)
		{
			GameUtil.drawImage(g, GameUtil.loadImage("/bt.png"), 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
			GameUtil.drawRegion(g, img, 0, left * regionHeight, width, regionHeight, 0, 10, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
		}

		if (right != -1)
		{
			GameUtil.drawImage(g, GameUtil.loadImage("/bt.png"), screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
			// The right icon uses a left anchor at screenWidth - width - 10, so it ends 10 pixels
			// from the right edge, mirroring the left one.
			GameUtil.drawRegion(g, img, 0, right * regionHeight, width, regionHeight, 0, screenWidth - width - 10, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
		}
	}

	public abstract void tick();

	public abstract void setState(byte state);

	public abstract void paint(Graphics g);

	public abstract boolean update();

	public abstract void onKey(int keyStates);

	public abstract boolean onKeysHeld(int key);

	/**
	 * Stripe period in pixels; drawWipe fills a black bar starting at each multiple of wipeMax.
	 */
	private int wipeMax = 20;

	/**
	 * 1 while the bars grow, -1 while they shrink, 0 when idle.
	 */
	private byte wipeState = 0;

	private int wipeWidth = 0;

	/**
	 * Pixels added or removed per drawWipe call; with 20 and 2 the bars reach full width on the
	 * 10th call and shrink back to nothing over the next 10.
	 */
	private int wipeStep = 2;

	/**
	 * 是否正在擦除.
	 */
	public final boolean isWiping()
	{
		return wipeState != 0;
	}

	/**
	 * 绘制擦除效果.
	 */
	public final void drawWipe(Graphics g)
	{
		if (isWiping())
		{
			g.setColor(0x0);
			// Bars start at x 0, 20, 40 and so on; once wipeWidth equals wipeMax they touch and
			// the screen is solid black.
			for (int x = 0; x < screenWidth; x += wipeMax)
			{
				g.fillRect(x, 0, wipeWidth, screenHeight);
			}

			g.setColor(0xffffff);

			// The width changes after drawing, so each call shows the width left by the previous
			// step.
			if (wipeState == 1)
			{
				wipeWidth += wipeStep;
				if (wipeWidth >= wipeMax)
				{
					wipeState = -1;
					wipeWidth = wipeMax;
				}
			} else if (wipeState == -1)
			{
				wipeWidth -= wipeStep;

				if (wipeWidth <= 0)
				{
					wipeState = 0;
					wipeWidth = 0;
				}
			}
		}
	}
	
	/**
	 * 设置开启声音.
	 */
	public final void setSoundOn(boolean on)
	{
		// true starts the looping track only when sound is enabled; false calls stopLoop without
		// checking soundEnabled.
		if (on)
		{
			if (soundEnabled)
			{
				playSound("/0.mid", -1);
			}
		} else
		{
			sound.stopLoop();
		}
	}

}
