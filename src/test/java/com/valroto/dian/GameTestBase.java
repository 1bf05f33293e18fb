package com.valroto.dian;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.GameView;

/** Starts the real MIDlet in MicroEmulator, headless, and drives it with the phone's keys. */
public abstract class GameTestBase {
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static MainScreen screen;

    @BeforeClass
    public static void startGame() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--device", "device240x320/device.xml", "com.valroto.dian.GameMidlet"});
        screen = (MainScreen) get(GameView.class, null, "core");
    }

    static Object get(Class type, Object target, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static void set(Class type, Object target, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    static Stage stage() throws Exception {
        return (Stage) get(MainScreen.class, screen, "gameState");
    }

    /** Presses and releases a key, and returns once the platform has delivered both. */
    static void press(int keyCode) throws Exception {
        DisplayAccess keys = MIDletBridge.getMIDletAccess().getDisplayAccess();
        Display display = Display.getDisplay(GameMidlet.getInstance());
        keys.keyPressed(keyCode);
        keys.keyReleased(keyCode);
        final CountDownLatch done = new CountDownLatch(1);
        display.callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    static void awaitState(int expected) throws Exception {
        awaitState(expected, 15000);
    }

    static void awaitState(int expected, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; screen.state != expected && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
        }
        assertEquals(expected, screen.state);
    }

    /** From the start: the logos, sound off, the cover, then the main menu. */
    static void toMenu() throws Exception {
        awaitState(7);
        press(SOFT_RIGHT);
        awaitState(2);
        press(FIRE);
        awaitState(3);
    }

    /** From the start: the menu, the story skipped, and the map. */
    static void toMap() throws Exception {
        toMenu();
        press(FIRE);
        awaitState(38);
        press(FIRE);
        awaitState(16);
    }

    /** From the start: the map, level 0's briefing, and play. */
    static void toPlay() throws Exception {
        toMap();
        press(FIRE);
        press(FIRE);
        press(FIRE);
        awaitState(14);
    }
}
