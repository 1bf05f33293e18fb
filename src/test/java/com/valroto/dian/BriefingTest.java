/*
 * Checks that selecting on the map reaches state 9 with 130 seconds on the clock, and that each
 * select shows the next of the first two dialogue lines.
 */
package com.valroto.dian;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.TextLayout;

public class BriefingTest extends GameTestBase {
    @Test
    public void briefingSetsUpTheLevelAndShowsItsTwoTexts() throws Exception {
        toMap();
        press(FIRE);
        awaitState(9);
        assertEquals(130, stage().getTimeLeft());
        assertEquals(StoryData.dialogueLines[0], get(TextLayout.class, screen.textView, "text"));
        press(FIRE);
        assertEquals(StoryData.dialogueLines[1], get(TextLayout.class, screen.textView, "text"));
        // A third select ends the texts and starts play in state 14.
        press(FIRE);
        awaitState(14);
    }
}
