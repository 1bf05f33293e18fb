/*
 * Runs one timed level. startLevel fills a Vector with girls and focus markers and positions the
 * player. render draws them back to front around the player each frame. tick counts the clock down
 * and spawns one bonus tip. targetNext and targetPrevious pick the nearest uncaptured girl. attack
 * looks for a visible focus marker beside her. settle scores the level once time runs out. The
 * static moveDirection links input to the player's movement.
 */
package com.valroto.dian;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtil;
import unnamed.GameContext;

public final class Stage {

  private int level = 0;
  private ShooterSprite player = null;
  private Vector sprites = null;
  /**
   * Written by applyMove and passed to player.move in render. A positive value moves the player
   * left (direction 0), and a negative one moves right.
   */
  public static int moveDirection = 0;
  private ScrollBackground backdrop = null;

  /**
   * setPendingMove sets this, and a render that draws the sprites sets it back to 0.
   */
  public static int pendingMove = 0;

  private ItemTip bonusEffect = null;
  public final ItemTip getEffect() {
    return bonusEffect;
  }

  /**
   * rewards is indexed by player.getTier(); thresholds, timeLimits and GIRL_LIMITS by
   * level, so levels run 0 to 3.
   */
  public static final int[] rewards = {
      100, 150, 200, 250};
  private static int[] thresholds = {10, 13, 15, 18};
  private static int[] timeLimits = {
      130, 140, 160, 180};
  private int timeLeft = 0;
  /**
   * Counts girls taken from the random type pool. startLevel sets it to 10, and refillSprites
   * raises it up to GIRL_LIMITS[level]. Type-7 girls are not counted.
   */
  private int girlCount = 0;
  private static final int[] GIRL_LIMITS = {15, 18, 24, 29};
  /**
   * -1 means no bonus tip has been spawned yet this level.
   */
  private int effectType = -1;
  private boolean finished = false;

  public Stage() {
    player = new ShooterSprite(this);
    backdrop = new ScrollBackground(this);
  }

  /**
   * newLevel must be 0 to 3 because it indexes timeLimits, thresholds and GIRL_LIMITS. Everything
   * from the previous level, including the sprites, clock and effect, is reset here.
   */
  public final void startLevel(int newLevel) {
    level = newLevel;
    girlCount = 10;
    backdrop.setGate(level);
    player.enterLevel(level);
    if (sprites == null) {
      sprites = new Vector();
    }
    else {
      sprites.removeAllElements();
    }
    timeLeft = timeLimits[level];
    finished = false;
    effectType = -1;
    bonusEffect = null;

    // Stops the player before it is placed.
    applyMove(0);
    // Places the player at the screen's middle in world x. For example, offsetX 0 on a 240-wide
    // screen gives 120.
    player.setPosition(
        ScrollBackground.offsetX + (GameContext.getInstance().getWidth() >> 1),
        0);

    Girl girl = null;
    for (int i = 0; i < girlCount; i++) {
      // Types run from level to level + 3, so later levels bring girls with higher getCharm.
      girl = new Girl(
          GameUtil.randomInt(level, level + 3));
      girl.setPosition(
          GameUtil.randomInt(0, 900),
          GameUtil.randomInt(-25, 12));
      sprites.addElement(girl);
    }

    FocusMarker marker = null;
    // Two markers at level 0, four at level 3 and three otherwise.
    int markerLimit = level == 0 ? 2 : (level == 3 ? 4 : 3);
    for (int i = 0; i < markerLimit; i++) {
      marker = new FocusMarker(GameUtil.randomInt(1, 2));
      // Splits the 900 width into equal bands with one marker in each. With three markers the
      // bands are 0–300, 300–600 and 600–900.
      marker.setPosition(
          GameUtil.randomInt(
          900 / markerLimit * i,
          (900) / markerLimit *
          (i + 1)),
          GameUtil.randomInt( -25, 12));
      sprites.addElement(marker);
    }

    // Adds level / 2 + 1 type-7 girls: one at levels 0 and 1, two at levels 2 and 3.
    for (int i = 0; i < ((level / 2) + 1); i++) {
      girl = new Girl(7);
      girl.setPosition(
          GameUtil.randomInt(0, 900),
          GameUtil.randomInt( -25, 12));
      sprites.addElement(girl);
    }

    // render depends on this y order to draw back to front.
    StoryData.sortByY(sprites);
  }

  public final int getThreshold() {
    return thresholds[level];
  }

  public static void setPendingMove(int moveDir) {
    pendingMove = moveDir;
  }

  public final void render(Graphics g) {
    backdrop.paint(g);

    // While the bonus tip shows, only it is drawn over the backdrop and nothing moves.
    if (bonusEffect != null && bonusEffect.isVisible()) {
      bonusEffect.paint(g);
    }
    else {
      Sprite sprite = null;
      int i = 0;
      // 先画人物身后的精灵（视觉效果）
      int len = sprites.size();
      for (i = 0; i < len; i++) {
        sprite = (Sprite) sprites.elementAt(i);
        // Sprites are sorted by y, so the first sprite at or below the player's y splits the list.
        // Sprites before it are drawn behind the player, and the rest in front.
        if (player.getY() <= sprite.getY()) {
          break;
        }
        sprite.draw(g);
        sprite.move(0);
      }
      /** 玩家在中间 */
      player.draw(g);
      // Only the player moves by input. The other sprites get 0.
      player.move(moveDirection);
      // 人物前的精灵
      for (; i < len; i++) {
        sprite = (Sprite) sprites.elementAt(i);
        sprite.draw(g);
        sprite.move(0);
      }
      pendingMove = 0;
    }
  }

  /**
   * moveLeft passes +3 and moveRight passes -3. applyMove uses only the sign to pick direction and
   * state.
   */
  public final void moveLeft() {
    applyMove(3);
  }

  public final void moveRight() {
    applyMove(-3);
  }

  /** 选择右侧最近的未被捕获的女生 */
  public final void targetNext() {
    // The search starts from the current target, or from the player if there is none, so repeated
    // presses step outward girl by girl.
    Sprite selected = player.getTarget();
    if (selected == null) {
      selected = player;
    }
    // Cleared first, so the target stays null if nothing qualifies.
    player.setTarget(null);
    Girl target = null;
    Girl girl = null;
    Object obj = null;

    int i = 0;
    // The x sort lasts only for the search. The y sort at the end restores the order render needs.
    StoryData.sortByX(sprites);
    int len = sprites.size();

    // 找出离我最近的女生
    for (i = 0; i < len; i++)
    {
      // In x order, the first girl right of the start with mood 0 is the nearest uncaptured one.
      obj = sprites.elementAt(i);
      if (obj instanceof Girl) {
        girl = (Girl) obj;
        if (girl.getX() > selected.getX()) {
          if (girl.mood == 0) {
            target = girl;
            break;
          }
        }
      }
    }

    // i < len means the loop broke on a girl. The player's compareX must also return 0 for her, or
    // no target is set.
    if ( (i < len) && (player.compareX(target) == 0)) {
      player.setTarget(target);
    }
    else {
      player.setTarget(null);
    }
    StoryData.sortByY(sprites);
  }

  public final void targetPrevious() {
    Sprite selected = player.getTarget();
    if (selected == null) {
      selected = player;
    }
    player.setTarget(null);
    Girl target = null;
    Girl girl = null;
    Object obj = null;

    int i = 0;
    StoryData.sortByX(sprites);
    // 从右往左找出左侧最近的女生
    for (i = sprites.size() - 1; i >= 0; i--) {
      // Scans from the right end, so the first match is the nearest girl on the left.
      obj = sprites.elementAt(i);
      if (obj instanceof Girl) {
        girl = (Girl) obj;
        if (girl.getX() < selected.getX()) {
          if (girl.mood == 0) {
            target = girl;
            break;
          }
        }
      }
    }

    // i >= 0 means the loop broke on a girl.
    if ( (i >= 0) && (player.compareX(target) == 0)) {
      player.setTarget(target);
    }
    else {
      player.setTarget(null);
    }
    StoryData.sortByY(sprites);
  }

  /** 发动攻击 */
  public final void attack() {
    // Presses in player states 13 and 14 are ignored.
    if (player.state == 13
        || player.state == 14) {
      return;
    }
    // Stops the player before the strike is tried. A failed attemptStrike ends the attack there.
    applyMove(0);
    if (!player.attemptStrike()) {
      return;
    }
    Sprite target = player.getTarget();
    // Without a target, or with a rival already set, no marker is looked for.
    if (target == null || player.getRival() != null) {
      return;
    }
    int i = 0;
    FocusMarker marker = null;
    Object obj = null;

    int len = sprites.size();
    for (i = 0; i < len; i++) {
      obj = sprites.elementAt(i);
      if (obj instanceof FocusMarker) {
        marker = (FocusMarker) obj;
        // A marker counts if it is within Sprite.collisionRange of the target in x and its screen
        // x is within 10 pixels past either edge. On a 240-wide screen that means -10 < x < 250.
        if (Math.abs(marker.getX() - target.getX()) < Sprite.collisionRange) {
          if (marker.getScreenX() > -10 &&
              marker.getScreenX() <
              (GameContext.getInstance().getWidth() +
               10)) {
            break;
          }
        }
      }
    }

    // The i < len check keeps a marker left over from a loop that found nothing from being chosen.
    if ( (i < len) && (target.compareX(marker) == 0)) {
      player.setRival(marker);
    }
    else {
      player.setRival(null);
    }
  }

  public final boolean isEffectActive() {
    return bonusEffect != null && bonusEffect.isVisible();
  }

  /**
   * Needs a non-null bonusEffect. Type 0 adds ItemTip.durations[0] to the clock, and types 1 and 2
   * reset the tip.
   */
  public final void applyEffect() {
    bonusEffect.dismiss(false);
    switch (bonusEffect.type) {
      case 0:
        // getTimeLeft clamps a negative time to 0 before the bonus is added.
        timeLeft = getTimeLeft() + ItemTip.durations[0];
        break;
      case 2:
      case 1:
        bonusEffect.reset();
        break;
    }
  }

  public final ShooterSprite getPlayer() {
    return player;
  }

  /**
   * Acts only in player states 0, 1 and 2. In other states the input is dropped and moveDirection
   * keeps its value.
   */
  private void applyMove(int dir) {
    if (player.getState() == 1 ||
        player.getState() == 0 ||
        player.getState() == 2) {
      moveDirection = dir;
      player.setSpeedOffset(0);
      if (dir == 0) {
        player.setState((byte) 0);
      }
      else if (dir > 0) {
        // 向左运动
        player.setDirection((byte) 0);
        // The state is read before it is set. A first press from rest goes to state 1, and a press
        // while in state 1 or 2 goes to state 2.
        if (player.state == 1 ||
            player.state == 2) {
          player.setState((byte) 2);
        }
        else {
          player.setState((byte) 1);
        }
      }
      // 向右运动
      else if (dir < 0) {
        player.setDirection((byte) 1);
        if (player.state == 1 ||
            player.state == 2) {
          player.setState((byte) 2);
        }
        else {
          player.setState((byte) 1);
        }
      }
    }
  }

  /**
   * Clamps a negative time to 0 and stores it, so callers never see a negative value.
   */
  public final int getTimeLeft() {
    if (timeLeft < 0) {
      timeLeft = 0;
    }
    return timeLeft;
  }

  // 递减剩余时间，返回本关是否结束
  public final boolean tick() {
    // The clock stops while the effect shows. Only one effect per level: effectType stays
    // set after clearEffect until startLevel resets it.
    if (bonusEffect != null && bonusEffect.isVisible()) {
      return false;
    }
    else if (effectType == -1 && timeLeft < 100 && bonusEffect == null) {
      // 随机生成道具提示
      effectType = GameUtil.randomInt(0, 2);
      bonusEffect = new ItemTip(effectType);
    }
    // Returns true on the call that takes timeLeft below 0: level 0 starts at 130, so the 131st
    // counted tick ends it.
    timeLeft--;
    // Stored so isFinished can report the result between ticks.
    finished = timeLeft < 0;
    return finished;
  }

  /** Whether the level's time ran out; startLevel clears it. */
  public final boolean isFinished() {
    return finished;
  }

  /** The test settle() settles the level by: the threshold reached. */
  public final boolean isWon() {
    // For example, level 1 needs 13 hits.
    return getScore() >= thresholds[level];
  }

  public final void drawPowerBar(Graphics g) {
    player.drawPowerBar(g, 0, 85);
  }

  /** The girls captured in this play, which the HUD shows and settle() settles by. */
  public final int getScore() {
    if (player != null) {
      return player.getHits();
    }
    return 0;
  }

  public final void settle() {
    applyMove(0);
    // A win sets state 9, and a loss sets state 12 and takes away the same reward. For example,
    // tier 2 gives +200 or -200.
    if (getScore() >= thresholds[level]) {
      player.setState((byte) 9);
      // player.getTier() indexes rewards, so it must be 0 to 3. A win stores level + 1 in the
      // save data.
      player.addScore(rewards[player.getTier()]);
      SaveData.getInstance().setLevel(level + 1);
    }
    else {
      player.setState((byte) 12);
      player.addScore(-rewards[player.getTier()]);
    }
  }

  /**
   * True after a winning settle until the player's state changes.
   */
  public final boolean isCelebrating() {
    return player.getState() == 9;
  }

  public final void clearEffect() {
    bonusEffect = null;
  }

  /**
   * Each call changes at most one sprite.
   */
  public final void refillSprites() {
    if (sprites != null) {
      int len = sprites.size();
      // Over 12 sprites, counting markers and type-7 girls, it removes one captured girl that is
      // off screen. Returning right after removeElement keeps the Enumeration from running on the
      // changed Vector.
      if (len > 12) {
        Object obj = null;
        Enumeration elements = sprites.elements();
        while (elements.hasMoreElements()) {
          obj = elements.nextElement();
          if (obj instanceof Girl) {
            Girl girl = (Girl) obj;
              if (girl.mood != 0) {
                if (girl.getScreenX() < 0 ||
                    girl.getScreenX() >
                     GameContext.getInstance().getWidth()) {
                  sprites.removeElement(obj);
                  return;
                 }
             }
          }
        }
      }
      else if (girlCount < GIRL_LIMITS[level]) {
        // With 12 or fewer sprites, one new random girl is added while girlCount is under the
        // level's limit.
        Girl newGirl = new Girl(
            GameUtil.randomInt(level, (level + 3)));
        newGirl.setPosition(
            GameUtil.randomInt(0, 900),
            GameUtil.randomInt( -25, 12));
        sprites.addElement(newGirl);
        girlCount++;
        // Sorts again so render keeps its y order.
        StoryData.sortByY(sprites);
      }
    }
  }
}
