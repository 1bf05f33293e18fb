/*
 * Checks that left then select opens the exit dialog, and that the right soft key closes it.
 */
package com.valroto.dian;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest extends GameTestBase {
    @Test
    public void leftAndRightWrapAndSelectOpens() throws Exception {
        toMenu();
        press(LEFT);
        press(FIRE);
        assertTrue(screen.showExitDialog);
        press(SOFT_RIGHT);
        assertFalse(screen.showExitDialog);
        // Right goes back to the start entry; the digits 6 and 5 then act as right and select,
        // reaching state 7.
        press(RIGHT);
        press('6');
        press('5');
        awaitState(7);
    }
}
