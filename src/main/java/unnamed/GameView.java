package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import com.valroto.dian.BaseScreen;

/**
 * The game's canvas and loop. Each frame, while not paused, the held keys go to the screen's
 * onKeysHeld, then its timed logic (tick) and update run, then it is repainted. A released key
 * goes to onKey. GameContext's frame rate, 80, is taken as the length of a frame in milliseconds.
 */
public final class GameView extends Canvas implements Runnable {
    /** Key flags: digit n is 1 << n; the game actions and soft keys have these bits. */
    public static final int UP_FLAG = 1024;
    public static final int DOWN_FLAG = 2048;
    public static final int LEFT_FLAG = 4096;
    public static final int RIGHT_FLAG = 8192;
    public static final int FIRE_FLAG = 16384;
    public static final int LEFT_SOFT_FLAG = 32768;
    public static final int RIGHT_SOFT_FLAG = 65536;

    private static BaseScreen core = null;
    private boolean paused = false;
    private int heldKeys = 0;

    public GameView(MIDlet midlet) {
        setFullScreenMode(GameContext.getInstance().isFullScreen());
    }

    public static void setCore(BaseScreen screen) {
        core = screen;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** The platform shows the view again when it resumes the MIDlet, so the game goes on. */
    protected void showNotify() {
        paused = false;
    }

    public void run() {
        while (true) {
            long start = System.currentTimeMillis();
            if (!paused) {
                core.onKeysHeld(heldKeys);
                core.tick();
                core.update();
                repaint();
                serviceRepaints();
            }
            long wait = GameContext.getInstance().getFrameRate() - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        core.paint(g);
    }

    protected void keyPressed(int keyCode) {
        heldKeys |= toFlag(keyCode);
    }

    protected void keyReleased(int keyCode) {
        int flag = toFlag(keyCode);
        heldKeys &= ~flag;
        core.onKey(flag);
    }

    /** A tap counts as the centre key. */
    protected void pointerReleased(int x, int y) {
        core.onKey(FIRE_FLAG);
    }

    private int toFlag(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 1 << (keyCode - KEY_NUM0);
        }
        if (keyCode == -6) {
            return LEFT_SOFT_FLAG;
        }
        if (keyCode == -7) {
            return RIGHT_SOFT_FLAG;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return UP_FLAG;
            case DOWN:
                return DOWN_FLAG;
            case LEFT:
                return LEFT_FLAG;
            case RIGHT:
                return RIGHT_FLAG;
            case FIRE:
                return FIRE_FLAG;
            default:
                return 0;
        }
    }
}
