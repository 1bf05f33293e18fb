/*
 * Checks that once the clock is under 100 seconds, a tip appears and freezes the clock, and that
 * pressing select applies it.
 */
package com.valroto.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ItemTipTest extends GameTestBase {
    @Test
    public void underHundredSecondsATipStopsTheClockUntilFiveAppliesIt() throws Exception {
        toPlay();
        set(Stage.class, stage(), "timeLeft", 100);
        // Polls for up to five seconds, since the tip appears on a later tick of the game loop.
        for (long end = System.currentTimeMillis() + 5000; !stage().isEffectActive() && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
        }
        assertTrue(stage().isEffectActive());
        int left = stage().getTimeLeft();
        // Over two seconds of waiting would show a drop if the clock were still running.
        Thread.sleep(2100);
        assertEquals(left, stage().getTimeLeft());
        press(FIRE);
        assertFalse(stage().isEffectActive());
        // Only a type-0 tip adds time: 30 seconds, so 99 becomes 129.
        if (stage().getEffect().type == 0) {
            assertEquals(left + 30, stage().getTimeLeft());
        }
    }
}
