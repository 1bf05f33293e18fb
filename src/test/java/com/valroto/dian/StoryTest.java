/*
 * Checks that the story opened from the menu reaches the map on its own, and checks TextLayout's
 * reveal modes on its own Graphics.
 */
package com.valroto.dian;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.TextLayout;

public class StoryTest extends GameTestBase {
    @Test
    public void storyRevealsAndScrollsItselfThenOpensTheMap() throws Exception {
        toMenu();
        press(FIRE);
        awaitState(38);
        // The story runs by itself, so this waits up to a minute for state 16.
        awaitState(16, 60000);
    }

    @Test
    public void revealModeTwoShowsAWholeRowAndAutoScrollCanBeOff() {
        Graphics g = Image.createImage(240, 320).getGraphics();
        Font font = Font.getDefaultFont();
        TextLayout text = new TextLayout();
        text.layout("one row", font, 0, 0, 200, font.getHeight(), 0);
        // Mode 2 shows a whole row at once, so a single paint finishes the text.
        text.start((byte) 2);
        text.paint(g);
        assertTrue(text.isDone());
        // Three rows in a box one font height tall would need scrolling; with auto scroll off, 100
        // paints leave it unscrolled.
        text.layout("a\nb\nc", font, 0, 0, 200, font.getHeight(), 0);
        text.start((byte) 1);
        text.setAutoScroll(false);
        for (int i = 0; i < 100; i++) text.paint(g);
        assertFalse(text.isScrolled());
    }
}
