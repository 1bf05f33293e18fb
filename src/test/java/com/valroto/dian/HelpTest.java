/*
 * Checks that the menu entry two steps right of the start opens state 4, with the help text in the
 * text view, and that the right soft key returns to state 3.
 */
package com.valroto.dian;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.GameContext;
import unnamed.TextLayout;

public class HelpTest extends GameTestBase {
    @Test
    public void helpShowsTheHelpTextAndRightSoftGoesBack() throws Exception {
        toMenu();
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        awaitState(4);
        assertEquals(GameContext.getInstance().getHelpText(), get(TextLayout.class, screen.textView, "text"));
        press(SOFT_RIGHT);
        awaitState(3);
    }
}
