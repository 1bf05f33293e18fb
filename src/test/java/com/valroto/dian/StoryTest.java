package com.valroto.dian;

import org.junit.Test;

public class StoryTest extends GameTestBase {
    @Test
    public void storyRevealsAndScrollsItselfThenOpensTheMap() throws Exception {
        toMenu();
        press(FIRE);
        awaitState(38);
        awaitState(16, 60000);
    }
}
