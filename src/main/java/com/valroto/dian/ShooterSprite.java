/*
 * Drives the player's shooter sprite. On entering a level it picks up score and tier from
 * SaveData, then follows a target whose power bar fills by strikePower on each strike and may lose
 * that target to a rival whose progress grows while drawPowerBar runs. draw picks the artwork for
 * the current state, drops a target once it is collisionRange away, and scrolls
 * ScrollBackground.offsetX to keep the shooter near mid-screen inside the 900-pixel world.
 * Reaching 100 power scores the target's charm and plays state 13, a rival win plays state 14, and
 * both return to state 0 after 20 draws.
 */
package com.valroto.dian;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameContext;
import unnamed.GameUtil;

/**
 * 枪手.
 * 
 */
public final class ShooterSprite extends Sprite
{

	// 每次射击增加的强度
	private int strikePower = 3;

	/**
	 * Girl currently being shot at; null while there is none, and any change through setTarget
	 * clears power.
	 */
	private Girl target = null;

	/**
	 * Competitor for the current target; its progress races the shooter's power in drawPowerBar.
	 */
	private FocusMarker rival = null;

	// 与得分有关的随机数下限
	private int tier = 0;

	/**
	 * Frame lists for the special states: wonFrames, captureFrames and stolenFrames have two
	 * entries and lostFrames has four, matching the column counts of the images that states 9, 13,
	 * 14 and 12 draw.
	 */
	private static int[] shootFrames =
	{ 4, 5 };

	private static int[] wonFrames =
	{ 0, 1 };

	private static int[] lostFrames =
	{ 0, 1, 2, 3 };

	private static int[] captureFrames =
	{ 0, 1 };

	private static int[] stolenFrames =
	{ 0, 1 };

	/**
	 * Read once at construction, so centerX and leftBound are both half of this width.
	 */
	private int screenWidth = GameContext.getInstance().getWidth();

	// 超过此点向右卷动背景
	private int centerX = screenWidth / 2;

	// 小于此点向左卷动背景
	private int leftBound = screenWidth / 2;

	/**
	 * Level score, written to SaveData after every addScore.
	 */
	private int score = 0;

	/**
	 * Targets won this level; enterLevel resets it to 0.
	 */
	private int hits = 0;

	// 当前射击强度
	private int power = 0;

	// 当前等级
	private int levelIndex = 0;

	/**
	 * Stage whose active effect doubles the strike gain (type 1) or the score (type 2).
	 */
	private Stage owner = null;

	public ShooterSprite(Stage owner)
	{
		super(GameUtil.loadImage("/r0.png"), 6);
		setState((byte) 0);
		this.owner = owner;
	}

	/**
	 * 进入关卡.
	 * 
	 * @param levelIndex
	 *            关卡序号
	 */
	public final void enterLevel(int levelIndex)
	{
		// 设置当前等级，与等级有关变量
		this.levelIndex = levelIndex;
		// Score carries on from the saved score for this level, and tier is derived from that
		// same saved score.
		score = SaveData.getInstance().getScores()[levelIndex];
		tier = SaveData.tierFor(SaveData.getInstance().getScores()[levelIndex]);
		setState((byte) 0);

		power = 0;
		hits = 0;

		setTarget(null);
		setRival(null);

	}

	public final Girl getTarget()
	{
		return target;
	}

	public final void setTarget(Girl target)
	{
		this.target = target;
		// Any target change clears power. Clearing the target also sends the rival away with
		// state 1 and speed offset 2.
		power = 0;

		if (target == null && rival != null)
		{
			this.rival.setState((byte) 1);
			this.rival.setSpeedOffset(2);
			this.rival.reset();
			setRival(null);
		}
	}

	public final void draw(Graphics g)
	{
		if (state == 2)
		{
			// While walking in state 2, the pending move flags set the facing on each frame; with
			// neither flag set the sprite goes back to standing.
			if (BaseScreen.hasFlag(Stage.pendingMove, 4112))
			{
				// 无论当前方向如何，应用方向向左
				setDirection((byte) 0);
			} else if (BaseScreen.hasFlag(Stage.pendingMove, 8256))
			{
				setDirection((byte) 1);
			} else
				// 恢复到两边摆动
				setState((byte) 0);
		}

		Image img = null;
		int imgWidth = 0, imgHeight = 0;

		switch (state)
		{
		case 9:
			img = GameUtil.loadImage("/gamesl.png");
			imgWidth = (img.getWidth() >> 1);
			imgHeight = img.getHeight();
			// Transform 2 mirrors the art when facing direction 0, as in Sprite.draw; here
			// frameIndex counts columns of gamesl.png rather than entries of a frame list.
			GameUtil.drawRegion(g, img, frameIndex * imgWidth, 0, imgWidth, imgHeight, direction == 0 ? 2 : 0, getScreenX(), getScreenY(),
					Graphics.HCENTER | Graphics.BOTTOM);

			frameIndex = (frameIndex + 1) % frames.length;

			break;

		case 10:
			// 缺省射击动画
			super.draw(g);

			img = GameUtil.loadImage("/fouce.png");
			imgWidth = (img.getWidth() >> 1);
			imgHeight = img.getHeight();
			// 从左到右发射
			int index = GameUtil.randomInt(0, 1);
			if (getDirection() == 0)
			{
				GameUtil.drawRegion(g, img, index == 1 ? 0 : imgWidth, 0, imgWidth, imgHeight, 0, getScreenX(), getScreenY() - 103, Graphics.HCENTER
						| Graphics.VCENTER);
				GameUtil.drawRegion(g, img, index == 1 ? 0 : imgWidth, 0, imgWidth, imgHeight, 0, getScreenX() - 13, getScreenY() - 103, Graphics.HCENTER
						| Graphics.VCENTER);
			} else
			{
				GameUtil.drawRegion(g, img, index == 1 ? 0 : imgWidth, 0, imgWidth, imgHeight, 0, getScreenX() + 13, getScreenY() - 103, Graphics.HCENTER
						| Graphics.VCENTER);
				GameUtil.drawRegion(g, img, index == 1 ? 0 : imgWidth, 0, imgWidth, imgHeight, 0, getScreenX(), getScreenY() - 103, Graphics.HCENTER
						| Graphics.VCENTER);

			}
			break;

		case 12:
			img = GameUtil.loadImage("/gamesb.png");
			imgWidth = (img.getWidth() / 4);
			imgHeight = img.getHeight();
			GameUtil.drawRegion(g, img, frameIndex * imgWidth, 0, imgWidth, imgHeight, direction == 0 ? 2 : 0, getScreenX(), getScreenY(),
					Graphics.HCENTER | Graphics.BOTTOM);

			frameIndex = (frameIndex + 1) % frames.length;

			break;

		case 13:
			// 击中了
			img = GameUtil.loadImage("/dianwin.png");
			imgWidth = (img.getWidth() >> 1);
			imgHeight = img.getHeight();
			// frameIndex keeps counting past the two columns, so the modulo picks the column and
			// the counter also works as a timer: 20 draws, ten cycles, then state 0.
			GameUtil.drawRegion(g, img, (frameIndex % frames.length) * imgWidth, 0, imgWidth, imgHeight, direction == 0 ? 2 : 0, getScreenX(),
					getScreenY(), Graphics.HCENTER | Graphics.BOTTOM);

			if (++frameIndex >= 20)
			{
				// 仅仅循环指定次数
				setState((byte) 0);
			}
			break;

		case 14:
			// 被打碎了
			img = GameUtil.loadImage("/diansb.png");
			imgWidth = (img.getWidth() >> 1);
			imgHeight = img.getHeight();
			GameUtil.drawRegion(g, img, (frameIndex % frames.length) * imgWidth, 0, imgWidth, imgHeight, direction == 0 ? 2 : 0, getScreenX(),
					getScreenY(), Graphics.HCENTER | Graphics.BOTTOM);
			if (++frameIndex >= 20)
			{
				setState((byte) 0);
			}
			break;

		default:
			// 绘制阴影
			int jitter = GameUtil.randomInt(0, 2);
			int shadowX = 0;
			int shadowY = ScrollBackground.horizonY;

			if (target == null)
			{
				shadowX = -ScrollBackground.offsetX + getX();
				shadowY -= (frameHeight + jitter);
			} else
			{
				shadowX = -ScrollBackground.offsetX + target.getX();
				shadowY -= (target.frameHeight + jitter - target.getY());
			}
			GameUtil.drawImage(g, GameUtil.loadImage("/smv.png"), shadowX, shadowY, Graphics.HCENTER | Graphics.BOTTOM);

			super.draw(g);
		}

		// 检测当前的目标是否离开射程
		byte check = 0;
		if (target != null)
		{
			// A target at or beyond collisionRange is dropped, which also releases the rival.
			if (Math.abs(target.getX() - getX()) >= Sprite.collisionRange)
			{
				// 正在向靶位移动，目标已经离开射程
				check = (byte) (target.getX() > getX() ? 1 : -1);
			}
		}

		// Only whether check is zero matters here; its sign is unused.
		if (check != 0)
		{
			setTarget(null);
		}

		// When world x is right of centerX, the gap between screen x and centerX is added to the
		// offset, capped at 15 per frame. For example, with a 240 screen, x 300 and offsetX 150,
		// screen x is 150 and d is 30, so offsetX moves by 15 to 165. Only a positive d is capped.
		if (getX() > centerX)
		{
			int d = getScreenX() - centerX;
			if (d != 0)
			{
				d = d > 15 ? 15 : d;
				ScrollBackground.offsetX += d;
			}
		} else if (getX() < leftBound)
		{
			// Near the left end of the world, the offset moves back by up to 15 pixels per frame.
			int d = leftBound - getScreenX();
			if (d != 0)
			{
				d = d > 15 ? 15 : d;
				ScrollBackground.offsetX -= d;
			}
		}

		// The offset is clamped to 0 through 900 minus the screen width, so the view stays within
		// the 900-pixel world that setPosition enforces.
		if (ScrollBackground.offsetX < 0)
		{
			ScrollBackground.offsetX = 0;
		}

		if (ScrollBackground.offsetX > 900 - screenWidth)
		{
			ScrollBackground.offsetX = 900 - screenWidth;
		}

	}

	public final void onAnimEnd()
	{
		switch (state)
		{
		// State 2 falls through to state 10's reset only when Stage.pendingMove is zero, so
		// walking continues while a move is pending; state 10 returns to standing after one pass
		// of its frames.
		case 2:
			if (Stage.pendingMove != 0)
			{
				return;
			}
		case 10:
			setState((byte) 0);
			return;
		}
	}

	public final void setState(byte state)
	{
		// Setting the current state again does nothing, so its frames are not restarted; entering
		// state 0 also clears Stage.moveDirection.
		if (this.state != state)
		{
			this.state = state;

			switch (this.state)
			{
			case 0:
				Stage.moveDirection = 0;
				setFrames(standFrames);
				break;

			case 1:
			case 2:
				setFrames(walkFrames);
				break;

			case 9:
				setFrames(wonFrames);
				break;

			// On entering state 10 the shooter and target turn to face each other: a target on the
			// left gets direction 1 and the shooter gets 0.
			case 10:
				// 转向，枪与人
				if (target != null)
				{
					if (target.getX() < getX())
					{
						target.setDirection((byte) 1);
						setDirection((byte) 0);
					} else
					{
						target.setDirection((byte) 0);
						setDirection((byte) 1);
					}
				}
				setFrames(shootFrames);
				break;
			case 12:
				setFrames(lostFrames);
				break;
			case 13:
				setFrames(captureFrames);
				break;
			case 14:
				setFrames(stolenFrames);
				break;
			}
		}
	}

	/**
	 * 射击.
	 * 
	 * @return 是否进行了射击
	 */
	public final boolean attemptStrike()
	{
		// 有目标且目标状态为0时才能射击
		if (target != null && target.mood == 0)
		{
			// Every accepted strike puts the target in state 11 and the shooter in state 10, and
			// the method returns true even when the rival roll then voids the gain.
			target.setState((byte) 11);
			setState((byte) 10);

			int gain = strikePower;

			// With a rival present, a roll from tier to 20 that comes out at 10 or less
			// voids this strike's power.
			if (gain > 0 && rival != null)
			{
				// 有对手可能会失败
				int roll = GameUtil.randomInt(tier, 20);
				if (roll <= 10)
				{
					// 失败了
					gain = 0;
				}
			}

			// Effect type 1 doubles the gain after the rival roll, so a voided strike stays at 0.
			// At 3 per strike, power reaches 100 on the 34th strike (99, then 102 clamped); when
			// doubled it gets there on the 17th.
			if (owner.getEffect() != null && owner.getEffect().type == 1)
			{
				gain += gain;
			}

			power += gain;
			if (power > 100)
			{
				power = 100;
			} else if (power < 0)
			{
				power = 0;
			}

			if (power == 100)
			{
				// 打中目标
				hits++;

				// mood 1 marks the target as won, so attemptStrike refuses it from then on;
				// setTarget(null) below also clears power and sends any rival away.
				target.mood = 1;
				addScore(this.target.getCharm());

				setState((byte) 13);
				// 去找另外的MM
				setTarget(null);
			}

			return true;
		}
		return false;
	}

	/**
	 * 绘制精灵图片的一部分.
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param anchor
	 *            未使用，固定为左下角
	 */
	private void drawPortrait(Graphics g, int x, int y, int anchor)
	{
		// Takes a 40-pixel-high strip from the top of the first frame, trimmed by 5 pixels on each
		// side.
		GameUtil.drawRegion(g, image, 5, 0, frameWidth - 10, 40, 0, x, y, Graphics.LEFT | Graphics.BOTTOM);
	}

	public final int getLevel()
	{
		return levelIndex;
	}

	public final int getHits()
	{
		return this.hits;
	}

	public final void addScore(int n)
	{
		// Effect type 2 doubles n before it is added, and the new total is written to SaveData at
		// once.
		if (owner.getEffect() != null && owner.getEffect().type == 2)
		{
			n = n + n;
		}

		score += n;
		SaveData.getInstance().setScore(levelIndex, score);
	}

	public final int getScore()
	{
		return score;
	}

	public final FocusMarker getRival()
	{
		return rival;
	}

	public final void setRival(FocusMarker rival)
	{
		// Releasing sends the old rival off with state 1 and speed offset 2; a new rival enters
		// state 10.
		if (rival == null)
		{
			if (this.rival != null)
			{
				this.rival.setState((byte) 1);
				this.rival.setSpeedOffset(2);
			}
		}

		this.rival = rival;

		if (this.rival != null)
		{
			this.rival.setState((byte) 10);
		}
	}

	public final int getTier()
	{
		return tier;
	}

	public final void drawPowerBar(Graphics g, int x, int y)
	{
		// Besides drawing, this method advances the rival, so rival progress moves only while
		// the bar is being drawn.
		if (target != null && target.mood == 0)
		{
			int start = 0;

			// Without a rival the shooter's bar spans the full width; with one, each bar takes
			// half and the rival's starts where the shooter's ends.
			int width = GameContext.getInstance().getWidth();
			int barHeight = 7;
			int targetAnchor = Graphics.BOTTOM | Graphics.RIGHT;
			if (rival != null)
			{
				// 有对手需要画两个目标，所以宽度各减半
				width = width >> 1;
				targetAnchor = Graphics.BOTTOM | Graphics.HCENTER;
			}

			target.drawPortrait(g, start + width, 85, targetAnchor);

			drawPortrait(g, start, 85, Graphics.BOTTOM | Graphics.LEFT);

			// bar的底色
			g.setColor(0xffe9f6);
			g.fillRect(start, 85, width, barHeight);
			g.setColor(0xff0000);
			g.drawRect(start, 85, width - 1, barHeight - 1);

			// 当前强度，永远从底色开始，间隔为2
			int barWidth = (width - 4) * power / 100;
			g.setColor(0x0);
			g.fillRect(start + 2, 85 + 2, barWidth, barHeight - 4);

			if (rival != null)
			{
				start += width;

				rival.drawPortrait(g, start + width, 85, Graphics.BOTTOM | Graphics.RIGHT);
				g.setColor(0xfff1c0);
				g.fillRect(start, 85, width, barHeight);
				g.setColor(0xd75b00);
				g.drawRect(start, 85, width - 1, barHeight - 1);

				barWidth = (width - 4) * rival.progress / 100;
				g.setColor(0x0);
				g.fillRect(start + 2, 85 + 2, barWidth, barHeight - 4);

				// Every fourth call tries to add rival progress, and a randomInt(0, 9) result of
				// 0 skips the try. When the rival succeeds, the target gets mood -1 and the
				// shooter plays state 14.
				hitCounter++;
				if (hitCounter > 3)
				{
					boolean success = (GameUtil.randomInt(0, 9) == 0) ? false : rival.addProgress(strikePower + 2);
					if (success)
					{
						target.mood = -1;

						// The rival is reset before release; setTarget(null) then sends it off and
						// clears power.
						rival.reset();

						setTarget(null);
						setRival(null);

						setState((byte) 14);
					}
					hitCounter = 0;
				}

			}

		}
	}

	/**
	 * Calls since the rival last tried to advance; reset to 0 after each try.
	 */
	private int hitCounter = 0;
}
