/*
 * Each test gets a fresh level 0 holding one girl 30 pixels right of the player, already targeted.
 * The tests drive Stage's rules directly and check the moods, the clock, and the charm and level
 * stored in the shared SaveData.
 */
package com.valroto.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The level's rules, on a Stage of its own beside the running game. */
public class StageRulesTest extends GameTestBase {
    Stage stage;
    ShooterSprite player;
    Girl girl;

    @Before
    public void levelWithOneGirlInRange() throws Exception {
        stage = new Stage();
        stage.startLevel(0);
        player = stage.getPlayer();
        Vector sprites = (Vector) get(Stage.class, stage, "sprites");
        sprites.removeAllElements();
        girl = new Girl(0);
        girl.setPosition(player.getX() + 30, 0);
        sprites.addElement(girl);
        stage.targetNext();
        assertSame(girl, player.getTarget());
    }

    /**
     * SaveData is shared with the running game and is not reset, so tests compare charm before and
     * after rather than against fixed values.
     */
    int charm() {
        return SaveData.getInstance().getScores()[0];
    }

    void strike(int times) {
        for (int i = 0; i < times; i++) stage.attack();
    }

    /**
     * Plants a tip of the given type, then applies it; applying must clear it.
     */
    void useItem(int type) throws Exception {
        set(Stage.class, stage, "bonusEffect", new ItemTip(type));
        assertTrue(stage.isEffectActive());
        stage.applyEffect();
        assertFalse(stage.isEffectActive());
    }

    @Test
    public void fullPowerCapturesAndSavesTheCharm() {
        int before = charm();
        strike(33);
        assertEquals(0, girl.mood);
        strike(1);
        assertEquals(1, girl.mood);
        assertEquals(1, stage.getScore());
        assertEquals(before + girl.getCharm(), charm());
        assertNull(player.getTarget());
    }

    @Test
    public void colognePowersDoubleAndRosesCharmDouble() throws Exception {
        useItem(1);
        strike(17);
        assertEquals(1, girl.mood);
        // Runs the setup again for a fresh stage, since the first girl is already caught.
        levelWithOneGirlInRange();
        int before = charm();
        useItem(2);
        strike(34);
        assertEquals(before + 2 * girl.getCharm(), charm());
    }

    @Test
    public void theTipStopsTheClockAndTheClockAddsThirtySeconds() throws Exception {
        set(Stage.class, stage, "timeLeft", 99);
        stage.tick();
        assertTrue(stage.isEffectActive());
        stage.tick();
        assertEquals(98, stage.getTimeLeft());
        useItem(0);
        assertEquals(128, stage.getTimeLeft());
    }

    @Test
    public void aRivalBesideTheTargetMayStealHer() throws Exception {
        FocusMarker rival = new FocusMarker(1);
        rival.setPosition(girl.getX(), 0);
        ((Vector) get(Stage.class, stage, "sprites")).addElement(rival);
        stage.attack();
        assertSame(rival, player.getRival());
        Graphics g = Image.createImage(240, 320).getGraphics();
        for (int i = 0; i < 5000 && girl.mood == 0; i++) player.drawPowerBar(g, 0, 85);
        assertEquals(-1, girl.mood);
        assertEquals(14, player.getState());
        assertNull(player.getTarget());
    }

    @Test
    public void reachingTheThresholdWinsAndOpensTheNextLevel() throws Exception {
        set(ShooterSprite.class, player, "hits", 10);
        int before = charm();
        stage.settle();
        assertTrue(stage.isWon());
        assertEquals(9, player.getState());
        assertEquals(before + Stage.rewards[player.getTier()], charm());
        assertEquals(1, SaveData.getInstance().getLevel());
    }

    @Test
    public void fallingShortLosesTheRewardAndOpensNothing() throws Exception {
        set(ShooterSprite.class, player, "hits", 9);
        int level = SaveData.getInstance().getLevel();
        int before = charm();
        stage.settle();
        assertFalse(stage.isWon());
        assertEquals(12, player.getState());
        assertEquals(Math.max(0, before - Stage.rewards[player.getTier()]), charm());
        assertEquals(level, SaveData.getInstance().getLevel());
    }

    @Test
    public void theLevelFinishesWhenTimeRunsOutAndARestartRunsItAgain() throws Exception {
        set(Stage.class, stage, "timeLeft", 0);
        assertTrue(stage.tick());
        assertTrue(stage.isFinished());
        stage.startLevel(0);
        assertFalse(stage.isFinished());
        assertEquals(130, stage.getTimeLeft());
    }
}
