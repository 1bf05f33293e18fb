/*
 * Checks that the menu entry one step right of the start opens the sound question, state 7, and
 * that the left soft key enables sound and returns to state 3.
 */
package com.valroto.dian;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundSettingsTest extends GameTestBase {
    @Test
    public void soundFromTheMenuTurnsOnAndReturnsToTheMenu() throws Exception {
        toMenu();
        press(RIGHT);
        press(SOFT_LEFT);
        awaitState(7);
        press(SOFT_LEFT);
        awaitState(3);
        assertTrue(BaseScreen.soundEnabled);
    }
}
