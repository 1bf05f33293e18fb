package com.valroto.dian;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import unnamed.GameView;

/**
 * Checks that a saved level and score come back after the MIDlet exits and is started again in the
 * same emulator with its in-memory record store.
 */
public class SavedProgressTest extends GameTestBase {
    @Test
    public void progressComesBackFromRmsAfterARestart() throws Exception {
        toMenu();
        SaveData.getInstance().setLevel(2);
        SaveData.getInstance().setScore(1, 250);
        // Exits through the menu's exit dialog, as in ExitTest.
        press(LEFT);
        press(FIRE);
        press(SOFT_LEFT);
        // A restart loads the classes afresh: their static state and the old loop are gone.
        GameMidlet.getGameView().setPaused(true);
        // Gives the old loop time to finish its current frame.
        Thread.sleep(300);
        set(SaveData.class, null, "instance", null);
        set(GameMidlet.class, null, "gameView", null);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // The restarted MIDlet has a new screen, so the shared field is read again.
        screen = (MainScreen) get(GameView.class, null, "core");
        toMap();
        // Both values come back from the record store rather than from memory.
        assertEquals(2, SaveData.getInstance().getLevel());
        assertEquals(250, SaveData.getInstance().getScores()[1]);
        press(LEFT);
        // With level 2 reached, left from 0 wraps to 2.
        assertEquals(2, get(MainScreen.class, screen, "levelIndex"));
    }
}
