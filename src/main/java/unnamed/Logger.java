package unnamed;

/**
 * Prints the game's messages while the level is above 0.
 */
public final class Logger {
    private static int level = 0;

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void log(String message) {
        if (level > 0) {
            System.out.println(message);
        }
    }
}
