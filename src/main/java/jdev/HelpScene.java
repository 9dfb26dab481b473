/*
 * Gives the help page its title from getText and its lines from texts[12], split at newlines.
 */
package jdev;

/** The help text. */
final class HelpScene extends Scene {
    HelpScene(GameField gameField) {
        super(gameField);
    }

    String title() {
        return this.app.getText(1, 7);
    }

    String[] lines() {
        return GameApp.split(this.app.texts[12], '\n');
    }
}
