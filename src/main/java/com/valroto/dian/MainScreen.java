/*
 * Runs the whole game as one screen whose byte state decides what onKey, tick and paint do: logo,
 * sound prompt, cover, main menu, story, level map, level intro, play, result, help and about. Key
 * releases in onKey and held keys in onKeysHeld change fields or call setState, which does each
 * state's one-time setup (text layout, level start, settling) and then clears GameUtil's cache.
 * tick advances the stage at most once per second and opens the result screen when the stage
 * reports it is finished. paint redraws the current state, fetching images through
 * GameUtil.loadImage on every call. The pause menu is not a state of its own: inSubMenu lays it
 * over state 14, and the help and sound screens return to it by assigning state directly.
 */
package com.valroto.dian;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.GameLoader;
import unnamed.GameUtil;
import unnamed.GameView;
import unnamed.TextLayout;

/** 主游戏界面，包括封面、菜单、游戏界面、结果界面、帮助和关于界面等。 */
public final class MainScreen extends BaseScreen {
	/**
	 * Ids of the entries that the left and right keys cycle through; each id picks the case in
	 * onKey and the row of menufont.png drawn in paint.
	 */
	private int[] menuItems;//主菜单内容
	private int menuIndex;//主菜单内容索引
	/**
	 * Kept between 0 and SaveData's getLevel() by the map keys, and used by startLevel, the
	 * dialogue lookup and getStars.
	 */
	private int levelIndex;//地图关卡索引
	/**
	 * While set, play keys, the per-second stage update and the play HUD are all skipped in favour
	 * of the pause menu.
	 */
	private boolean inSubMenu;//游戏暂停菜单
	private int subMenuIndex;//子菜单索引
	private Stage gameState;//逻辑游戏状态
	/**
	 * Stays at -1 until a level intro opens; setState(9) sets it to 0 and the first confirm sets
	 * it to 1, which also switches the speaker drawn in paint.
	 */
	private int stepIndex;//关卡步骤索引，包括故事和提示
	private SaveData levelData;//存档数据，包括记录和成绩
	/**
	 * One x,y point per level for the map icon, its score and the focus marker; the four entries
	 * match the four rows of zia.png used in renderMap.
	 */
	private static final int[][] mapPositions = {{43, 52}, {148, 77}, {54, 126}, {175, 177}};//地图关卡位置
	/**
	 * Starting at 0 lets the first tick pass the one-second gate at once.
	 */
	private long lastTickTime = 0;
	/**
	 * Only this class sets it, and only to true, when leaving a result screen; from then on, a map
	 * confirm while ad slot 0 reports not loaded calls ads.show.
	 */
	private boolean canEnter = false;
	/**
	 * Marks the sound prompt reached from the logo sequence, so answering it opens the cover
	 * instead of the main menu.
	 */
	private boolean playIntro = false;
	/**
	 * Step counter for the logo in tick: 0 shows logo0 on white for two seconds, and 1 shows logo1
	 * on black for two seconds and then opens the sound prompt.
	 */
	private int splashTimer = 0;//logo动画计时器

	/** 创建一个游戏界面对象 */
	public MainScreen() {
		menuItems = new int[]{0, 2, 4, 5, 6};
		menuIndex = 0;
		levelIndex = 0;
		inSubMenu = false;
		subMenuIndex = 0;
		stepIndex = -1;
		levelData = SaveData.getInstance();
		gameState = new Stage();
		setState((byte) 1);
	}

	/**
	 * 当检测到某些键被按下时调用。
	 * 不能同步的事件在onKey方法里面执行。
	 * 
	 * @param keyState 被按下的键
	 * @return 始终为false
	 */
	public final boolean onKeysHeld(int keyState) {
		// 12368 is 4112 + 8256, the two masks tested below, so this runs only for the left or
		// right movement keys during unpaused play.
		if (state == 14 && !inSubMenu && hasFlag(keyState, 12368)) {// 游戏中按下移动键
			// A move is made only when hasFlag finds no match with the move stored in
			// Stage.pendingMove; the held keys are stored either way, so the next call compares
			// against them.
			if (!hasFlag(keyState, Stage.pendingMove)) {
				if (hasFlag(keyState, 4112)) {
					gameState.moveLeft();
				} else if (hasFlag(keyState, 8256)) {
					gameState.moveRight();
				}
			}
			Stage.setPendingMove(keyState);
		}
		return false;
	}

	private void showLevelText(int step) {
		// There are two texts per level, step 0 or 1; level 2, step 1 reads index 5. The text
		// box height is taken from the dialog image so the text fits inside it.
		textView.layout(StoryData.dialogueLines[levelIndex * 2 + step], context.getFont(), 5, 0, screenWidth - 10, GameUtil.loadImage("/diobg.png").getHeight() - 10, 10);
		textView.setColor(0);
		textView.start((byte) 1);
		textView.setAutoScroll(true);
	}

	/** 
	 * 当检测到某些按键被弹起时调用。用于执行不能同步的事件。
	 * 
	 * @param keyPressed 被弹起的键
	 */
	public final void onKey(int keyPressed) {
		switch (state) {
			case 2: {// 封面界面
				if (keyPressed != 0) {
					setState((byte) 3);
				}
				break;
			}
			case 3: {// 主菜单界面
				if (showExitDialog) {// 退出对话框
					if (hasFlag(keyPressed, GameView.LEFT_SOFT_FLAG)) {
						// 确定退出游戏
						sound.stop();
						GameMidlet.quit();
					} else if (hasFlag(keyPressed, GameView.RIGHT_SOFT_FLAG)) {
						// 取消退出
						showExitDialog = false;
					}
					break;
				} 
				// 下面是主菜单按键处理逻辑
				if (isWiping()) {// 不处理输入事件
					break;
				}
				if (hasFlag(keyPressed, 4112)) {// 上一个菜单项
					// Adding the length before the modulo keeps the index non-negative: from 0
					// with five items, (0 - 1 + 5) % 5 = 4, the last item.
					menuIndex = (menuIndex - 1 + menuItems.length) % menuItems.length;
				} else if (hasFlag(keyPressed, 8256)) {// 下一个菜单项
					menuIndex = (menuIndex + 1) % menuItems.length;
				} else if (hasFlag(keyPressed, 49184)) {// 输入菜单项
					// The switch is on the item id, not its position, so reordering menuItems
					// changes the menu order without touching these cases.
					switch (menuItems[menuIndex]) {
						case 0: {// 开始游戏
							setState((byte) 38);
							break;
						}
						case 1: {
							openWebsite();
							break;
						}
						case 2: {// 声音
							setState((byte) 7);
							break;
						}
						case 4: {// 帮助
							setState((byte) 4);
							break;
						}
						case 5: {// 关于
							setState((byte) 5);
							break;
						}
						case 6: {// 退出游戏
							showExitDialog = true;
							break;
						}
						case 7: {
							break;
						}
						case 8: {// 网站
							openWebsite();
							break;
						}
						default: {
							break;
						}
					}
				}
				break;
			}
			case 4: {// 帮助界面
				if (hasFlag(keyPressed, 1028)) {
					textView.scrollBack();
				} else if (hasFlag(keyPressed, 2304)) {
					textView.scroll();
				} else if (hasFlag(keyPressed, GameView.RIGHT_SOFT_FLAG)) {
					textView.reset();
					// Help opened from the pause menu returns by assigning state directly, which
					// skips setState(14) and its setPaused(false), so play comes back with the
					// pause menu still open.
					if (inSubMenu) {
						state = 14;
						return;
					}
					setState((byte) 3);
				}
				break;
			}
			case 5: {// 关于界面
				if (hasFlag(keyPressed, 1028)) {
					textView.scrollBack();
				} else if (hasFlag(keyPressed, 2304)) {
					textView.scroll();
				} else if (hasFlag(keyPressed, GameView.RIGHT_SOFT_FLAG)) {
					setState((byte) 3);
					textView.reset();
				}
				break;
			}
			case 7: {// 声音设置界面
				if (hasFlag(keyPressed, GameView.LEFT_SOFT_FLAG)) {
					soundEnabled = true;
					// The return target depends on where the prompt was opened from: the pause
					// menu (state set to 14 directly), the logo sequence (cover) or the main menu.
					playSound("/0.mid", -1);
					if (inSubMenu) {
						state = 14;
						return;
					}
					if (playIntro) {
						playIntro = false;
						setState((byte) 2);
					} else {
						setState((byte) 3);
					}
				} else if (hasFlag(keyPressed, GameView.RIGHT_SOFT_FLAG)) {
					soundEnabled = false;
					sound.stop();
					if (inSubMenu) {
						state = 14;
						return;
					}
					if (playIntro) {
						playIntro = false;
						setState((byte) 2);
					} else {
						setState((byte) 3);
					}
				}
				break;
			}
			case 14: {// 游戏界面
				if (inSubMenu) {// 暂停菜单
					// While the abandon dialog is open it takes every key, so the pause menu under
					// it does not move.
					if (showReturnDialog) {// 放弃当前关卡对话框
						if (hasFlag(keyPressed, GameView.LEFT_SOFT_FLAG)) {
							// 确定返回主菜单
							showReturnDialog = false;
							setPaused(false);
							setState((byte) 3);
						} else if (hasFlag(keyPressed, GameView.RIGHT_SOFT_FLAG))  {
							// 取消返回
							showReturnDialog = false;
						}
						break;
					}
					// 下面是输入暂停菜单操作逻辑
					if (hasFlag(keyPressed, 1028)) {// 菜单项 循环
						// The four items wrap both ways, up from 0 to 3 and down from 3 to 0,
						// matching the four rows drawn in renderMain.
						subMenuIndex = (subMenuIndex > 0) ? subMenuIndex - 1 : 3;
					} else if (hasFlag(keyPressed, 2304)) {
						subMenuIndex = (subMenuIndex >= 3) ? 0 : subMenuIndex + 1;
					} else if (hasFlag(keyPressed, 16416)) {
						// 确定当前菜单项
						switch (subMenuIndex) {
							case 0: {// 继续游戏
								setPaused(false);
								break;
							}
							case 1: {// 音效选项
								setState((byte) 7);
								break;
							}
							case 2: {// 说明帮助
								setState((byte) 4);
								break;
							}
							case 3: {// 放弃游戏
								showReturnDialog = true;
								break;
							}
							default: {
								break;
							}
						}
					} 
				} else if (gameState.isEffectActive()) {// 道具提示：5键关闭并使用道具
					if (hasFlag(keyPressed, 16416)) {
						gameState.applyEffect();
					}
				} else if (this.gameState.isCelebrating()) {// 过关庆祝中
					if (hasFlag(keyPressed, 16416)) {
						gameState.settle();
					}
				} else {
					if (hasFlag(keyPressed, 2304)) {
						gameState.targetNext();
					} else if (hasFlag(keyPressed, 1028)) {
						gameState.targetPrevious();
					} else if (hasFlag(keyPressed, 4112)) {
						gameState.moveLeft();
					} else if (hasFlag(keyPressed, 8256)) {
						gameState.moveRight();
					} else if (hasFlag(keyPressed, 16416)) {
						gameState.attack();
					} else if (hasFlag(keyPressed, GameView.LEFT_SOFT_FLAG)) {
						this.setPaused(true);
					}
				}
				break;
			}
			case 9: {// 关卡说明界面
				if (hasFlag(keyPressed, 49184)) {
					// Each level has two pages: the first confirm shows the second text, the next
					// one starts play.
					if (stepIndex == 0) {// 显示下一段说明
						stepIndex++;
						this.showLevelText(1);
					} else {
						// 进入游戏界面
						setState((byte) 14);
					}
				}
				break;
			}
			case 16: {// 关卡地图界面
				if (hasFlag(keyPressed, 10560)) {// 下一个关卡
					// Only levels up to the saved getLevel() can be reached, and the selection
					// wraps: with getLevel() = 2, next from 2 gives 0 and previous from 0 gives 2.
					if (levelIndex < SaveData.getInstance().getLevel()) {
						levelIndex++;// 滚动向前
					} else {
						levelIndex = 0;// 滚动回到开始
					}
				} else if (hasFlag(keyPressed, 5140)) {// 上一个关卡
					if (levelIndex > 0) {
						levelIndex--;
					} else {
						levelIndex = SaveData.getInstance().getLevel();
					}
				} else if (hasFlag(keyPressed, 49184)) {// 确定开始关卡
					// The ads call is made only after a result screen has set canEnter and while
					// slot 0 reports not loaded; otherwise the level intro opens directly.
					if (!GameLoader.ads.isLoaded(0) && canEnter) {
						GameLoader.ads.show(0, this);
					} else {
						setState((byte) 9);// 进入关卡说明
					} 
				} else if (hasFlag(keyPressed, GameView.RIGHT_SOFT_FLAG)) {// 返回主菜单
					setState((byte) 3);
				}
				break;
			}
			case 19: {// 结果界面
				// Any key leaves the result for the map and turns on the ad check for the next
				// level confirm.
				if (keyPressed != 0) {
					canEnter = true;
					setState((byte) 16);
				}
				break;
			}
			case 38: {// 故事界面
				if (hasFlag(keyPressed, 49184)) {
					setState((byte) 16);
				}
				break;
			}
			case 109: {
				handleLastScreenKeys(keyPressed);
				break;
			}
			case 110: {
				handleSoundChoice(keyPressed);
				break;
			}
			default: {
			}
		}
	}

	private void setPaused(boolean pause) {
		// Both branches reset subMenuIndex, so the pause menu always opens on its first item,
		// continue.
		if (pause) {
			inSubMenu = true;
			subMenuIndex = 0;
		} else {
			inSubMenu = false;
			subMenuIndex = 0;
		}
	}

	public final boolean update() {
		return false;
	}

	/** 定时逻辑更新 */
	public final void tick() {
		// 每秒推进一次游戏计时
		if (System.currentTimeMillis() - lastTickTime > 1000) {
			lastTickTime = System.currentTimeMillis();
			if (!inSubMenu && state == 14) {
				gameState.tick();
				gameState.refillSprites();
				// An effect is cleared only when it is hidden and isExpired reports true; a
				// visible one stays until the confirm key applies it in onKey.
				if (gameState.getEffect() != null && !gameState.getEffect().isVisible()) {
					if (gameState.getEffect().isExpired()) {
						gameState.clearEffect();
					}
				}
				// Checked right after the stage update, so the result screen opens on the same
				// tick the stage finishes, and setState(19) then settles it.
				if (gameState.isFinished()) {
					setState((byte) 19);
				}
			}
		}
		switch (state) {
			case 1: {// logo动画
				try {
					// Each sleep blocks the thread calling tick. If a sleep is interrupted, the
					// catch skips splashTimer++, so the same step runs again on the next tick.
					switch (splashTimer) {
						case 0: {
							Thread.sleep(2000L);
							break;
						}
						case 1: {
							Thread.sleep(2000L);
							playIntro = true;
							setState((byte) 7);
							break;
						}
						default: {
							Thread.sleep(500L);
							break;
						}
					}
					splashTimer++;
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				break;
			}
			default: {}
		}
	}

	/** 画面绘制 */
	public final void paint(Graphics g) {
		switch (state) {
			case 1: {// logo动画
				// Matches the steps in tick: the first logo is drawn on white and later ones on
				// black, with the file name taken from splashTimer.
				if (splashTimer == 0) {
					g.setColor(0xffffff);
				} else {
					g.setColor(0);
				}
				g.fillRect(0, 0, screenWidth, screenHeight);
				GameUtil.drawImage(g, GameUtil.loadImage("/logo"+ splashTimer +".png"),
							screenWidth/2,screenHeight/2, Graphics.HCENTER|Graphics.VCENTER);
				break;
			}
			case 2: {// 封面界面
				GameUtil.drawImage(g, GameUtil.loadImage("/cover.png"), 0, 0, 0);
				// Drawn only on frames where the random value is above 0, so the prompt blinks;
				// its wording depends on whether the view reports pointer events.
				if (GameUtil.randomInt(0, 3) > 0) {// 提示文字闪烁
					g.setFont(GameUtil.smallFont);
					g.setColor(0xffffff);
					String tip;
					if (GameMidlet.getGameView().hasPointerEvents()) {
						tip = "点击屏幕继续";
					} else {
						tip = "按任意键继续";
					}
					g.drawString(tip, screenWidth / 2, screenHeight - 10, Graphics.HCENTER|Graphics.BOTTOM);
				}
				break;
			}
			case 111: {// 开场画面
				// Once drawLogoSplash returns true, the title music starts and the cover opens.
				if (drawLogoSplash(g)) {
					playSound("/0.mid", -1);
					setState((byte) 2);
				}
				break;
			}
			case 109: {
				drawLastScreen(g);
				break;
			}
			case 110: {
				drawTitle(g);
				break;
			}
			case 3: {// 主 菜单页面
				if (showExitDialog) {// 退出对话框
					drawExitDialog(g);
					break;
				}
				GameUtil.drawImage(g, GameUtil.loadImage("/cover.png"), 0, 0, 0);
				
				// 绘制菜单项
				int by = screenHeight - 50;
				// menufont.png has 7 equal rows, so item id 4 is drawn from y = 4 * rowHeight.
				int itemId = this.menuItems[this.menuIndex];
				GameUtil.drawImage(g, GameUtil.loadImage("/kuang1.png"),screenWidth >> 1,by-12, Graphics.HCENTER|Graphics.TOP);
				Image menuFont = GameUtil.loadImage("/menufont.png");
				int rowHeight = menuFont.getHeight()/7;
				GameUtil.drawRegion(g, menuFont, 0, rowHeight * itemId, menuFont.getWidth(), rowHeight, 0, screenWidth >> 1, by, Graphics.HCENTER|Graphics.TOP);
				Image image = GameUtil.loadImage("/jiant.png");
				int jitter = GameUtil.randomInt(-1, 1);
				// jiant.png holds the left arrow in its left half and the right arrow in its right
				// half. They are drawn 70 px either side of centre, with the jitter mirrored.
				GameUtil.drawRegion(g, image, 0, 0, image.getWidth()>>1, image.getHeight(), 0, (screenWidth >> 1) - 70 +jitter, by, Graphics.HCENTER|Graphics.TOP);
				GameUtil.drawRegion(g, image, image.getWidth()>>1, 0, image.getWidth()>>1, image.getHeight(), 0, (screenWidth >> 1) + 70 -jitter, by, Graphics.HCENTER|Graphics.TOP);
				drawWipe(g);
				break;
			}
			case 16: {// 关卡地图界面
				renderMap(g);
				break;
			}
			case 19: {// 结果界面
				renderMain(g);
				StoryData.drawBackground(g);
				Image image = GameUtil.loadImage("/result.png");
				// result.png holds the win banner in its top half and the loss banner in its
				// bottom half; both are bottom-anchored at y = 110, with the message just below at
				// 120.
				if (gameState.isWon()) {
					GameUtil.drawRegion(g, image, 0, 0, image.getWidth(), image.getHeight() >> 1, 0, screenWidth >> 1, 110, Graphics.HCENTER|Graphics.BOTTOM);
					g.setColor(0xff0000);
					g.setFont(context.getFont());
					// The amount is the one settle() applied: Stage.rewards indexed by the
					// player's tier, for a win and a loss alike.
					g.drawString("恭喜你！奖励魅力"+ Stage.rewards[gameState.getPlayer().getTier()], screenWidth >> 1, 120, Graphics.HCENTER|Graphics.TOP);
				} else {
					GameUtil.drawRegion(g, image, 0, image.getHeight() >> 1, image.getWidth(), image.getHeight() >> 1, 0, screenWidth >> 1, 110, Graphics.HCENTER|Graphics.BOTTOM);
					g.setColor(0xff0000);
					g.setFont(context.getFont());
					g.drawString("很遗憾！扣除魅力"+ Stage.rewards[gameState.getPlayer().getTier()], screenWidth >> 1, 120, Graphics.HCENTER|Graphics.TOP);
				}
				break;
			}
			case 4: {// 帮助界面
				clearBackground(g);
				// 绘制标题
				g.setColor(0);
				g.setFont(context.getFont());
				g.drawString("帮 助", screenWidth >> 1, 10, Graphics.HCENTER|Graphics.TOP);
				// 绘制文本
				this.textView.paint(g);
				// 绘制箭头
				if (this.textView.canScrollDown()) {
					GameUtil.drawImage(g, GameUtil.loadImage("/xx.png"),(screenWidth >> 1) - 10,screenHeight-2, Graphics.HCENTER|Graphics.BOTTOM);
				}
				if (this.textView.isScrolled()) {
					GameUtil.drawImage(g, GameUtil.loadImage("/ss.png"),(screenWidth >> 1) + 10,screenHeight-2, Graphics.HCENTER|Graphics.BOTTOM);
				}
				drawSoftKeys(g, (byte) -1, (byte) 1);
				break;
			}
			case 5: {// 关于界面
				clearBackground(g);
				g.setColor(0);
				g.setFont(context.getFont());
				g.drawString("关 于", screenWidth >> 1, 10, Graphics.HCENTER|Graphics.TOP);
				this.textView.paint(g);
				if (this.textView.canScrollDown()) {
					GameUtil.drawImage(g, GameUtil.loadImage("/xx.png"),(screenWidth >> 1) - 10,screenHeight-2, Graphics.HCENTER|Graphics.BOTTOM);
				}
				if (this.textView.isScrolled()) {
					GameUtil.drawImage(g, GameUtil.loadImage("/ss.png"),(screenWidth >> 1) + 10,screenHeight-2, Graphics.HCENTER|Graphics.BOTTOM);
				}
				drawSoftKeys(g, (byte) -1, (byte) 1);
				break;
			}
			case 7: {// 声音设置界面
				clearBackground(g);
				g.setColor(0);
				g.setFont(GameUtil.smallFont);
				g.drawString("开启音效？", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER|Graphics.BOTTOM);
				drawSoftKeys(g, (byte) 4, (byte) 5);
				break;
			}
			case 14: {// 游戏界面
				renderMain(g);
				break;
			}
			case 9: {// 关卡说明界面
				gameState.render(g);
				StoryData.drawBackground(g);
				// 绘制对话人物
				Image image = GameUtil.loadImage("/diobg.png");
				// The dialog box sits 18 px above the bottom edge. The speaker is bottom-anchored
				// 10 px below the box's top so the two overlap, and the text starts at that same
				// height.
				int by = screenHeight-image.getHeight()-18;
				// Step 1 draws d0.png on the left; step 0 draws the level's own dm image on the
				// right.
				if (stepIndex == 1) {
					Image image1 = GameUtil.loadImage("/d0.png");
					// d0.png holds two frames side by side, and a random pick makes the speaker
					// flicker.
					int index = GameUtil.randomInt(0, 1) == 1 ? 0 : image1.getWidth()>>1;
					GameUtil.drawRegion(g, image1, index, 0, image1.getWidth()>>1, image1.getHeight(), 0, 0, by+10, Graphics.LEFT|Graphics.BOTTOM);
				} else {
					Image image1 = GameUtil.loadImage("/dm"+ levelIndex +".png");
					int index = GameUtil.randomInt(0, 1) == 1 ? 0 : image1.getWidth()>>1;
					GameUtil.drawRegion(g, image1, index, 0, image1.getWidth()>>1, image1.getHeight(), 0, screenWidth, by+10, Graphics.RIGHT|Graphics.BOTTOM);
				}
				GameUtil.drawImage(g, GameUtil.loadImage("/diobg.png"), 0, by, 0);
				// showLevelText lays the text out at y = 0, so the real position is set here on
				// each frame from the dialog image height.
				textView.setPosition(5, by+10);
				textView.paint(g);
				drawSoftKeys(g, (byte) 7, (byte) -1);
				break;
			}
			case 38: {// 故事界面
				GameUtil.drawImage(g, GameUtil.loadImage("/xmbg.png"),0,0,0);
				// 随机闪烁的图象
				if (GameUtil.randomInt(0, 3) == 1) {
					GameUtil.drawImage(g, GameUtil.loadImage("/xmd.png"),9,75,0);
				}
				// 绘制故事文本
				textView.setPosition(5, 10);
				textView.paint(g);
				// When the auto-scrolled story is done, the map opens and this frame's soft keys
				// are skipped.
				if (textView.isDone()) {
					setState((byte) 16);
					return;
				}
				drawSoftKeys(g, (byte) 7, (byte) -1);
				break;
			}
			default: {
				break;
			}
		}
	}

	private void renderMain(Graphics g) {
		// Unpaused play draws the stage and HUD and returns; paused play draws the pause menu, or
		// only the abandon dialog while showReturnDialog is set.
		if (!inSubMenu) {
			gameState.render(g);
			GameUtil.drawImage(g, GameUtil.loadImage("/front.png"), 0, 0, 0);
			Image gradeImg = GameUtil.loadImage("/ge.png");
			// ge.png has five equal rows and getStars picks the row, so counts 0 to 4 each have
			// one.
			GameUtil.drawRegion(g, gradeImg, 0, gradeImg.getHeight()/5 * getStars(), gradeImg.getWidth(), gradeImg.getHeight()/5, 0, 50, 5, 0);
			drawFocus(g, 170, 8);
			int score = gameState.getScore();
			int threshold = gameState.getThreshold();
			Image img = GameUtil.loadImage("/numf.png");
			// numf.png holds eleven equal glyphs, digit values 0 to 9 with the separator at index
			// 10. Score and threshold fill two glyphs each, which covers 0 to 99: score 37 and
			// threshold 50 draw 3, 7, separator, 5, 0.
			int glyphWidth = img.getWidth() / 11;
			int glyphHeight = img.getHeight();
			int scoreDigits[] = new int[5];
			scoreDigits[0] = score/10;
			scoreDigits[1] = score%10;
			scoreDigits[2] = 10;
			scoreDigits[3] = threshold/10;
			scoreDigits[4] = threshold%10;
			int y_f = 7;
			int x_f = 185;
			for (int s=0;s<scoreDigits.length;s++) {
				GameUtil.drawRegion(g, img, glyphWidth*scoreDigits[s], 0, glyphWidth, glyphHeight, 0, x_f, y_f, 0);
				x_f +=glyphWidth;
			}
			drawNumber(g, gameState.getPlayer().getLevel(), 60, 32);
			int timeLeft = gameState.getTimeLeft();
			int x = 160;
			int y = 30;
			img = GameUtil.loadImage("/time.png");
			glyphWidth = img.getWidth() / 11;
			glyphHeight = img.getHeight();
			int digits[] =new int[5];
			// timeLeft is shown as seconds in mm:ss form: 125 gives 0,2,sep,0,5. Each glyph steps
			// 5 px wider than its width and 1 px lower.
			digits[0] = timeLeft/60/10;
			digits[1] = timeLeft/60%10;
			digits[2] = 10;
			digits[3] = timeLeft%60/10;
			digits[4] = timeLeft%60%10;
			for (int i=0;i<digits.length;i++) {
				GameUtil.drawRegion(g, img, glyphWidth*digits[i], 0, glyphWidth, glyphHeight, 0, x, y, 0);
				x +=glyphWidth+5;
				y+=1;
			}

			// The soft key and power bar are hidden while an effect prompt is visible; the effect
			// picture mdj<type>.png is drawn whenever an effect exists.
			if (gameState.getEffect() == null || !gameState.getEffect().isVisible()) {
				drawSoftKeys(g, (byte) 2, (byte) -1);
				gameState.drawPowerBar(g);
			}
			if (gameState.getEffect() != null) {
				GameUtil.drawImage(g, GameUtil.loadImage("/mdj"+ gameState.getEffect().type +".png"), 120, 50, Graphics.LEFT|Graphics.BOTTOM);
			}
			return;
		}
		if (!showReturnDialog) {
			g.drawImage(GameUtil.loadImage("/pbg.png"), 0, 0, 0);
			int by = 80;
			int cx = screenWidth >> 1;
			// Four rows from y = 80, 30 px apart. zi.png has two 80 px columns of 22 px labels:
			// left for the selected row, right for the others. The selected row also gets the
			// zt.png bar and a random half of sx.png.
			for (int i = 0; i < 4; i++) {
				if (i == subMenuIndex) {
					GameUtil.drawImage(g, GameUtil.loadImage("/zt.png"),cx-10,by, Graphics.HCENTER|Graphics.VCENTER);
					Image icon = GameUtil.loadImage("/sx.png");
					int iconIndex = GameUtil.randomInt(0, 1);
					GameUtil.drawRegion(g, icon, iconIndex == 1 ? icon.getWidth()>>1 : 0, 0, icon.getWidth()>>1, icon.getHeight(), 0, cx-50, by, Graphics.HCENTER|Graphics.VCENTER);
					GameUtil.drawRegion(g, GameUtil.loadImage("/zi.png"), 0, i * 22, 80, 22, 0, cx, by, Graphics.HCENTER|Graphics.VCENTER);
				} else {
					GameUtil.drawRegion(g, GameUtil.loadImage("/zi.png"), 80, i * 22, 80, 22, 0, cx, by, Graphics.HCENTER|Graphics.VCENTER);
				}
				by += 30;
			}
			return;
		}
		drawReturnDialog(g);
	}

	private void renderMap(Graphics graphics) {
		GameUtil.drawImage(graphics, GameUtil.loadImage("/map.png"), 0, 0, 0);
		Image image = GameUtil.loadImage("/zia.png");
		// zia.png has two columns and four rows, one row per level: the left column is used for
		// levels above the saved getLevel(), the right column for the rest.
		int mw = image.getWidth() >> 1;
		int mh = image.getHeight() >> 2;
		for (int i = 0; i < mapPositions.length; i++) {
			Image im = GameUtil.loadImage("/zia.png");
			if (levelData.getLevel() < i) {
				GameUtil.drawRegion(graphics, im, 0, mh * i, mw, mh, 0, mapPositions[i][0], mapPositions[i][1], 0);
			} else {
				GameUtil.drawRegion(graphics, im, mw, mh * i, mw, mh, 0, mapPositions[i][0], mapPositions[i][1], 0);
			}
			// Every level's saved score is drawn 15 px above its icon, whether the level is
			// reached or not.
			drawNumber(graphics, levelData.getScores()[i], mapPositions[i][0], mapPositions[i][1] - 15);
			if (i == levelIndex) {
				drawFocus(graphics, mapPositions[i][0], mapPositions[i][1]);
			}
		}
		drawSoftKeys(graphics, (byte) 0, (byte) 1);
	}

	private static void drawFocus(Graphics graphics, int x, int y) {
		Image focusImg = GameUtil.loadImage("/fouce.png");
		// fouce.png holds two frames side by side, one picked at random on each frame; the
		// TOP|RIGHT anchor puts the marker's right edge at x.
		GameUtil.drawRegion(graphics, focusImg, GameUtil.randomInt(0, 1) * (focusImg.getWidth()>>1), 0,
				focusImg.getWidth()>>1, focusImg.getHeight(), 0, x, y, Graphics.TOP | Graphics.RIGHT);
	}
	
	private void clearBackground(Graphics graphics) {
		// The black fill covers any area the combj.png background leaves bare.
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.drawImage(GameUtil.loadImage("/combj.png"), 0, 0, 0);
	}

	/**
	 * Only this method runs per-state setup. Code that assigns state directly, as the help and
	 * sound screens do when returning to play, skips both that setup and the cache clearing.
	 */
	public final void setState(byte state) {
		this.state = state;
		switch (this.state) {
			case 4: {// 帮助界面
				if (textView == null) {
					textView = new TextLayout();
				}
				textView.layout(context.getHelpText(), context.getFont(), 20, 30, screenWidth - 40, screenHeight - 60, 0);
				textView.setColor(0);
				break;
			}
			case 5: {// 关于界面
				if (textView == null) {
					textView = new TextLayout();
				}
				textView.layout(context.getAboutText(), context.getFont(), 20, 30, screenWidth - 40, screenHeight - 60, 0);
				textView.setColor(0);
				break;
			}
			case 9: {// 关卡说明界面
				// The level starts before its intro so that paint can draw the stage behind the
				// dialog.
				gameState.startLevel(levelIndex);
				stepIndex = 0;
				this.showLevelText(0);
				break;
			}
			case 14: {// 游戏界面
				setPaused(false);
				break;
			}
			case 19: {// 结果界面
				// The level is settled once, as its result opens.
				gameState.settle();
				break;
			}
			case 38: {// 故事界面
				// The box is three font lines tall and auto-scroll moves the story through it;
				// paint opens the map once isDone reports true.
				textView.layout("一直以为。。。\n只要隐着身就没有美女认得出我是帅哥\n但是。。。我错了！\n像我这样拉风的男人\n就好比那暗夜里的萤火虫\n田地里的金龟子\n是那样的鲜明 那样的出众\n特别是我那忧郁的眼神\n凌乱的发型\n嘴里叼着四块五的红金龙\n还有我兜里露出来的半包旺旺雪饼\n都深深的出卖了我。。。。。。", context.getFont(), 5, 10, screenWidth - 10, context.getFont().getHeight()*3, 0);
				textView.setColor(0xffffff);
				textView.setAutoScroll(true);
				textView.start((byte) 1);
				break;
			}
			case 109: {
				initText();
				break;
			}
			default: {
				break;
			}
		}
		// Clears GameUtil's cache and asks for a garbage collection after every state change made
		// through this method.
		GameUtil.clearCache();
		System.gc();
	}
	
	/**
	 * Per-level count from the save data, used as the ge.png row.
	 */
	private int getStars() {
		// Indexed by levelIndex, so the count belongs to the level selected on the map.
		return SaveData.getInstance().getCounts()[levelIndex];
	}
	
	/* Draw an integer at the specified position.
	 */
	private void drawNumber(Graphics g, int number, int x, int y) {
        if (number < 0) {
            number = 0;
        }
        // The digit count comes from the decimal string, so 0 still draws one glyph; 407 fills [4,
        // 0, 7] from the last slot backwards.
        int digits[] = new int[String.valueOf(number).length()];
        for (int i = digits.length - 1; i >= 0; i--) {
            digits[i] = number % 10;
            number /= 10;
        }
        Image img = GameUtil.loadImage("/numf.png");
        int glyphWidth = img.getWidth() / 11;
        int glyphHeight = img.getHeight();
        // Glyphs are drawn left to right from x with no gap, one glyph width apart.
        for (int i = 0; i < digits.length; i++) {
            GameUtil.drawRegion(g, img, glyphWidth * digits[i], 0, glyphWidth, glyphHeight, 0, x, y, 0);
            x += glyphWidth;
        }
	}
}
