/*
 * Checks that the menu entry two steps left of the start opens state 5, where the text view holds
 * the about text, and that the right soft key returns to state 3.
 */
package com.valroto.dian;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.GameContext;
import unnamed.TextLayout;

public class AboutTest extends GameTestBase {
    @Test
    public void aboutShowsTheContactTextAndRightSoftGoesBack() throws Exception {
        toMenu();
        press(LEFT);
        press(LEFT);
        press(FIRE);
        awaitState(5);
        assertEquals(GameContext.getInstance().getAboutText(), get(TextLayout.class, screen.textView, "text"));
        press(SOFT_RIGHT);
        awaitState(3);
    }
}
