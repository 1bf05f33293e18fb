/*
 * Checks that a platform pause freezes the level clock and that resuming starts it again while
 * staying in play, state 14.
 */
package com.valroto.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PlatformPauseTest extends GameTestBase {
    @Test
    public void theGameStopsWhilePausedAndGoesOnWhenResumed() throws Exception {
        toPlay();
        MIDletAccess midlet = MIDletBridge.getMIDletAccess();
        midlet.pauseApp();
        // The wait lets a frame already running finish before the time is sampled.
        Thread.sleep(300);
        int left = stage().getTimeLeft();
        Thread.sleep(2500);
        assertEquals(left, stage().getTimeLeft());
        midlet.startApp();
        // In 2.5 seconds the running clock must drop below the paused value.
        Thread.sleep(2500);
        assertTrue(stage().getTimeLeft() < left);
        assertEquals(14, screen.state);
    }
}
