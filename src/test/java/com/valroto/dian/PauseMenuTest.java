/*
 * Walks the in-play pause menu: continue, sound, help, and giving up. The cursor stays on its
 * entry between visits, so each DOWN steps to the next one.
 */
package com.valroto.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest extends GameTestBase {
    /**
     * The pause menu counts as open while inSubMenu is true.
     */
    static boolean paused() throws Exception {
        return (Boolean) get(MainScreen.class, screen, "inSubMenu");
    }

    @Test
    public void pauseMenuContinuesOpensSoundAndHelpAndGivesUp() throws Exception {
        toPlay();
        press(SOFT_LEFT);
        assertTrue(paused());
        press(FIRE);
        assertFalse(paused());
        press(SOFT_LEFT);
        // The second entry opens state 7, and the right soft key returns to play with the pause
        // menu still open.
        press(DOWN);
        press(FIRE);
        awaitState(7);
        press(SOFT_RIGHT);
        assertEquals(14, screen.state);
        assertTrue(paused());
        // The third entry opens help, state 4.
        press(DOWN);
        press(FIRE);
        awaitState(4);
        press(SOFT_RIGHT);
        assertEquals(14, screen.state);
        // The fourth entry asks to give up: the right soft key cancels, select asks again, and the
        // left soft key confirms.
        press(DOWN);
        press(FIRE);
        assertTrue(screen.showReturnDialog);
        press(SOFT_RIGHT);
        assertFalse(screen.showReturnDialog);
        press(FIRE);
        press(SOFT_LEFT);
        // Giving up reaches the menu, state 3, with the pause menu closed.
        awaitState(3);
        assertFalse(paused());
    }
}
