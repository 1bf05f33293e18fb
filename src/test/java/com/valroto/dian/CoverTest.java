/*
 * Checks that after the right soft key answers the sound question, a screen tap moves state 2 to
 * 3, as GameView turns a tap into the centre key.
 */
package com.valroto.dian;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class CoverTest extends GameTestBase {
    @Test
    public void aTapOnTheCoverOpensTheMenu() throws Exception {
        awaitState(7);
        press(SOFT_RIGHT);
        awaitState(2);
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(120, 160);
        awaitState(3);
    }
}
