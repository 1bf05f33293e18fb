/*
 * Holds position, facing and frame-list animation for a sprite cut from one horizontal image
 * strip, in a world 900 pixels wide. setPosition clamps world x, and subtracting
 * ScrollBackground.offsetX turns it into a screen coordinate, while y is measured from
 * ScrollBackground.horizonY. draw advances one frame-list entry per call and calls the subclass's
 * onAnimEnd while the last entry is shown.
 */
package com.valroto.dian;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameContext;
import unnamed.GameUtil;

public abstract class Sprite
{

	// 判断距离的范围，为屏幕宽度的一半
	public static int collisionRange = GameContext.getInstance().getWidth() >> 1;

	protected int type = 0;

	/**
	 * 获得速度补偿值.
	 * 
	 * @return 速度补偿值
	 */
	public final int getSpeedOffset()
	{
		return speedOffset;
	}

	/**
	 * 设置速度补偿值.
	 * 
	 * @param speedOffset
	 *            速度补偿值
	 */
	public final void setSpeedOffset(int speedOffset)
	{
		this.speedOffset = speedOffset;
	}

	private int speedOffset = 0;

	private int x = 0;

	public final int getX()
	{
		return this.x;
	}

	private int y = 0;

	public final int getY()
	{
		return this.y;
	}

	/**
	 * 获得相对于屏幕的坐标.
	 * 
	 * @return 屏幕x坐标
	 */
	public final int getScreenX()
	{
		return x - ScrollBackground.offsetX;
	}

	public final int getScreenY()
	{
		return y + ScrollBackground.horizonY;
	}

	/**
	 * Entries are column indexes into the strip, and each is listed twice so a picture stays up
	 * for two draws.
	 */
	public static final int[] walkFrames =
	{ 0, 0, 1, 1, 2, 2, 3, 3 };

	public static final int[] standFrames =
	{ 4, 4, 5, 5 };

	protected int frameIndex = 0;

	protected int[] frames = walkFrames;

	protected byte direction = 0;

	protected byte state = -1;

	protected int frameWidth = 0;

	protected int frameHeight = 0;

	protected Image image = null;

	public Sprite(Image image, int frameCount)
	{
		this.image = image;
		// The strip is split into frameCount equal columns; a 240-pixel strip with 6 frames gives
		// 40-pixel frames.
		frameWidth = this.image.getWidth() / frameCount;
		frameHeight = this.image.getHeight();
	}

	public final void setPosition(int x, int y)
	{
		// Only x is clamped, to 0 through 900; y is stored as given.
		if (x >= 900)
		{
			this.x = 900;
		} else if (x < 0)
		{
			this.x = 0;
		} else
		{
			this.x = x;
		}
		this.y = y;
	}

	public final byte getDirection()
	{
		return direction;
	}

	public final void setDirection(byte direction)
	{
		this.direction = direction;
	}

	public void draw(Graphics g)
	{
		// 方向为0时水平镜像绘制
		GameUtil.drawRegion(g, image, frameWidth * frames[frameIndex], 0, frameWidth, frameHeight, direction == 0 ? 2 : 0, getScreenX(), getScreenY(), Graphics.HCENTER
				| Graphics.BOTTOM);

		// onAnimEnd runs while the last entry is on screen, before the index wraps back to 0.
		if (frameIndex == frames.length - 1)
		{
			onAnimEnd();
		}

		frameIndex = (frameIndex + 1) % frames.length;
	}

	/**
	 * 一个小动画循环结束.
	 */
	public abstract void onAnimEnd();

	/**
	 * 移动精灵.
	 */
	public final void move(int distance)
	{
		// Only directions 0 and 1 move the sprite, and both go through setPosition's clamp.
		if (direction == 0)
		{
			this.setPosition(this.x - distance - speedOffset, this.y);
		} else if (direction == 1)
		{
			this.setPosition(this.x - distance + speedOffset, this.y);
		}

	}

	/**
	 * 设置动画帧序列.
	 * 
	 * @param frames
	 *            帧序列
	 */
	public final void setFrames(int[] frames)
	{
		this.frames = frames;
		frameIndex = 0;
	}

	/**
	 * 获得当前状态.
	 * 
	 * @return 当前状态
	 */
	public final byte getState()
	{
		return state;
	}

	/**
	 * 与目标精灵的相对位置.
	 * 
	 * @return 距离达到范围时，目标在右侧为1，在左侧为-1，否则为0
	 */
	public final byte compareX(Sprite sprite)
	{
		// With collisionRange 120, a sprite at 400 seen from 250 is 150 away and gives 1; a sprite
		// at 300 gives 0.
		if (sprite != null && Math.abs(sprite.x - this.x) >= collisionRange)
		{
			return (byte) (sprite.x > this.x ? 1 : -1);
		}
		return 0;
	}

}
