/*
 * Plays the level through real key presses: walking, picking the one girl placed in range, and
 * charging until she is caught.
 */
package com.valroto.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class PlayTest extends GameTestBase {
    @Test
    public void walkPickAGirlAndChargeUntilSheIsCaptured() throws Exception {
        toPlay();
        ShooterSprite player = stage().getPlayer();
        int x = player.getX();
        // Digit 6 moves the player to the right.
        press('6');
        Thread.sleep(300);
        assertTrue(player.getX() > x);
        Vector sprites = (Vector) get(Stage.class, stage(), "sprites");
        Girl girl = new Girl(0);
        // Replaces the sprites under the vector's lock, so the only candidate is one girl 30
        // pixels right of the player.
        synchronized (sprites) {
            sprites.removeAllElements();
            girl.setPosition(player.getX() + 30, 0);
            sprites.addElement(girl);
        }
        press('8');
        // As StageRulesTest shows, 34 strikes at normal power capture her, giving mood 1 and a
        // score of 1.
        for (int i = 0; i < 34; i++) press('5');
        assertEquals(1, girl.mood);
        assertEquals(1, stage().getScore());
        // Holds only if charm slot 0 was empty beforehand, so the slot now holds just her charm.
        assertEquals(girl.getCharm(), SaveData.getInstance().getScores()[0]);
        int left = stage().getTimeLeft();
        Thread.sleep(2100);
        // The clock keeps running after the capture.
        assertTrue(stage().getTimeLeft() < left);
    }
}
