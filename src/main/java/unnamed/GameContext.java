/*
 * Keeps the game's display, timing and text settings in one shared instance that getInstance
 * creates on first use, with setters storing values and getters returning them unchanged. GameView
 * reads isFullScreen once in its constructor and getFrameRate on every loop pass, and
 * StoryData.drawBackground reads getHeight, so these must be set before the view is built or the
 * background is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The game's settings: GameMidlet fills them once, and the screens read them.
 */
public final class GameContext {
    private static GameContext instance = null;

    private int screenWidth;
    private int screenHeight;
    private boolean soundOn;
    private boolean fullScreen;
    private int frameRate;
    private boolean vibrate;
    private int levelCount;
    private String gameName;
    private String helpText;
    private String contactText;
    private int startIndex;
    private Font font;

    /**
     * Creates the instance lazily and without locking, so the first call should come from one
     * thread; until a setter runs, numbers read 0, flags false, and texts and font null.
     */
    public static GameContext getInstance() {
        if (instance == null) {
            instance = new GameContext();
        }
        return instance;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getWidth() {
        return screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * With a height of 0, drawBackground's loop test 0 < 0 fails at once and no tile is drawn.
     */
    public int getHeight() {
        return screenHeight;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * GameView sleeps this value minus the frame's work time: 80 with 30 ms of work sleeps 50 ms,
     * and any result of 0 or less sleeps 1 ms.
     */
    public int getFrameRate() {
        return frameRate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setLevelCount(int levelCount) {
        this.levelCount = levelCount;
    }

    /** The game name also names the RMS store. */
    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getStoreName() {
        return gameName;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setContactText(String contactText) {
        this.contactText = contactText;
    }

    public String getAboutText() {
        return contactText;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    /** Resources ship as plain files. */
    public boolean isEncrypted() {
        return false;
    }
}
