/*
 * Checks the exit dialog one step left of the menu's start: the right soft key hides it, and the
 * left soft key ends the MIDlet.
 */
package com.valroto.dian;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameTestBase {
    @Test
    public void rightSoftCancelsAndLeftSoftEndsTheMidlet() throws Exception {
        toMenu();
        press(LEFT);
        press(FIRE);
        press(SOFT_RIGHT);
        assertFalse(screen.showExitDialog);
        // The selection stays on the exit entry, so select opens the dialog again.
        press(FIRE);
        assertTrue(screen.showExitDialog);
        press(SOFT_LEFT);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
        // Ending the MIDlet also leaves the sound player without a player.
        assertNull(get(SoundPlayer.class, BaseScreen.sound, "player"));
    }
}
