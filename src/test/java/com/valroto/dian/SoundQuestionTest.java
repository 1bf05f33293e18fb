/*
 * Checks that answering the sound question with the left soft key enables sound, plays /0.mid with
 * a loop count of -1, and reaches state 2.
 */
package com.valroto.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundQuestionTest extends GameTestBase {
    @Test
    public void leftSoftTurnsTheLoopingMusicOnThenShowsTheCover() throws Exception {
        awaitState(7);
        press(SOFT_LEFT);
        awaitState(2);
        assertTrue(BaseScreen.soundEnabled);
        assertEquals("/0.mid", get(SoundPlayer.class, BaseScreen.sound, "currentFile"));
        assertEquals(-1, get(SoundPlayer.class, BaseScreen.sound, "loopCount"));
    }
}
