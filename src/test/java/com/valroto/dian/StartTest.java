/*
 * Checks that the game starts in state 1 and reaches the sound question, state 7, no sooner than
 * three seconds later.
 */
package com.valroto.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestBase {
    @Test
    public void logosThenSoundQuestion() throws Exception {
        assertEquals(1, screen.state);
        long start = System.currentTimeMillis();
        awaitState(7);
        assertTrue(System.currentTimeMillis() - start >= 3000);
    }
}
