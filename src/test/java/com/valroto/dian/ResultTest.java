/*
 * Drives a level to a win through the game loop: 10 hits and no time left lead to the result
 * screen, the reward is saved, and the map then waits on the loader.
 */
package com.valroto.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.GameLoader;

public class ResultTest extends GameTestBase {
    @Test
    public void aWinIsSettledOnceShownWithItsAmountAndTheMapAsksForBilling() throws Exception {
        toPlay();
        set(ShooterSprite.class, stage().getPlayer(), "hits", 10);
        set(Stage.class, stage(), "effectType", 0); // the tip of this level has been used
        set(Stage.class, stage(), "timeLeft", 0);
        // With no time left, the loop ends the level and reaches state 19.
        awaitState(19);
        int reward = Stage.rewards[stage().getPlayer().getTier()];
        assertEquals(Stage.rewards[0], reward); // no charm was saved before: the smallest reward
        // The settlement comes later, so the test waits over two seconds before checking the saved
        // values.
        Thread.sleep(2100);
        assertTrue(stage().isWon());
        // Slot 0 started at 0, so it now holds exactly the reward, and level 1 is open.
        assertEquals(reward, SaveData.getInstance().getScores()[0]);
        assertEquals(1, SaveData.getInstance().getLevel());
        // Paints the result screen once with its amount, off screen.
        screen.paint(Image.createImage(240, 320).getGraphics());
        press(FIRE);
        awaitState(16);
        // The default GameLoader.ads reports nothing loaded, so select on the map stays in state
        // 16.
        press(FIRE);
        assertEquals(16, screen.state);
        // Once a loader reports loaded, the same select reaches the briefing, state 9.
        GameLoader.ads = new GameLoader() {
            public boolean isLoaded(int id) {
                return true;
            }
        };
        press(FIRE);
        awaitState(9);
    }
}
