package jdev;

/** The ending text; fire or either soft key ends the game, back to the main menu. */
final class EndScene extends Scene {
    EndScene(GameField gameField) {
        super(gameField);
    }

    String title() {
        return this.app.getText(13, 0);
    }

    String[] lines() {
        String[] text = GameApp.split(this.app.texts[13], '\n');
        String[] lines = new String[text.length - 1];
        System.arraycopy(text, 1, lines, 0, lines.length);
        return lines;
    }

    void update(int key) {
        if (key == -5 || key == 53 || key == -6 || key == -7) {
            this.field.scenes.removeAllElements();
            current = -1;
            this.field.stopped = true;
        }
        this.field.dirtyFlags = (byte) (this.field.dirtyFlags | 1);
    }
}
