package jdev;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts GameMidlet headless in MicroEmulator once per test class and plays it through its keys. */
public abstract class GameTest {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static GameApp app;
    static GameField field;

    @BeforeClass
    public static void startGame() {
        Headless.main(new String[]{"--appclassloader", "system", "jdev.GameMidlet"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMidlet && ((GameMidlet) MIDletBridge.getCurrentMIDlet()).app != null);
        app = ((GameMidlet) MIDletBridge.getCurrentMIDlet()).app;
        field = app.field;
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            GameApp.delay(10);
        }
    }

    /** Presses each key in turn, each after the game thread has read the one before, and lets it act. */
    static void press(int... keys) {
        for (int key : keys) {
            app.keyPressed(key);
            waitFor(() -> app.keys.isEmpty());
            GameApp.delay(120);
        }
    }

    static int mode() {
        return field.stateField(0, 0, false);
    }

    static boolean playing() {
        return app.viewMode == 4 && mode() == 4 && MessageBox.active == null;
    }

    static void toMainMenu() {
        if (app.viewMode == 4) {
            field.stopped = true;
            waitFor(() -> app.viewMode == 0);
        }
        GameApp.delay(100);
    }

    /** Main menu, New game, past the welcome text into play on level 0. */
    static void newGame() {
        toMainMenu();
        press(FIRE);
        waitFor(() -> MessageBox.active != null);
        press(FIRE);
        waitFor(GameTest::playing);
    }

    /** Walks from the start of level 0 through its door into level 1. */
    static void toField() {
        toDoor();
        waitFor(() -> field.levelId == 1);
        waitFor(() -> MessageBox.active != null);
        press(FIRE);
        waitFor(GameTest::playing);
    }

    static void toDoor() {
        walk(UP, 2);
        walk(RIGHT, 22);
        walk(DOWN, 16);
        press(RIGHT);
    }

    /** Opens the in-game menu and chooses the entry of mode m, or Exit for 0. */
    static void menu(int m) {
        press(SOFT_LEFT);
        waitFor(() -> app.inGameMenu);
        int index = 0;
        for (int i = 7; i <= 14; i++) {
            index += app.features[i] && (m == 0 || i < m) ? 1 : 0;
        }
        while (app.posX != index) {
            press(DOWN);
        }
        press(FIRE);
    }

    static void walk(int key, int n) {
        for (int i = 0; i < n; i++) {
            press(key);
        }
    }
}
