package unnamed;

/**
 * Stand-in for the billing and advertising SDK, which is not rebuilt here. It answers unpaid:
 * nothing is ever loaded, and showing leaves the player on the screen he is on.
 */
public class GameLoader {
    public static GameLoader ads = new GameLoader();

    public boolean isLoaded(int id) {
        return false;
    }

    public void show(int id, Object screen) {
    }

    static void process(GameLoader owner) {
    }
}
