/*
 * Checks map wrapping with level 2 reached, so the indexes are 0 to 2: three rights go 0→1→2→0,
 * and one left wraps 0→2.
 */
package com.valroto.dian;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapTest extends GameTestBase {
    @Test
    public void reachedLevelsWrapAndRightSoftGoesToTheMenu() throws Exception {
        SaveData.getInstance().setLevel(2);
        toMap();
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        assertEquals(0, get(MainScreen.class, screen, "levelIndex"));
        press(LEFT);
        assertEquals(2, get(MainScreen.class, screen, "levelIndex"));
        // The right soft key returns to the menu, state 3.
        press(SOFT_RIGHT);
        awaitState(3);
    }
}
