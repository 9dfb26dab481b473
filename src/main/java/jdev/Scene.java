package jdev;

import javax.microedition.lcdui.Graphics;

/**
 * A full-screen page of the in-game menu, opened by its mode of GameField.update. Up and down move
 * the cursor over its lines, fire chooses one and the right soft key goes back to play (mode 4).
 */
abstract class Scene {
    /** Which scene GameField.paint draws; -1 while none is open. */
    static int current = -1;
    protected GameField field;
    protected GameApp app;
    protected int cursor;

    Scene(GameField gameField) {
        this.field = gameField;
        this.app = gameField.app;
    }

    abstract String title();

    abstract String[] lines();

    void choose(int index) {
    }

    void update(int key) {
        int n = lines().length;
        if (key == -7) {
            close();
        } else if (key == -5 || key == 53 || key == -6) {
            if (n > 0) {
                choose(this.cursor);
            }
        } else if (key != 0 && n > 0) {
            this.cursor = GameApp.moveCursor(this.cursor, n, key, 5);
        }
        this.field.dirtyFlags = (byte) (this.field.dirtyFlags | 1);
    }

    void paint(Graphics graphics) {
        String[] lines = lines();
        int lh = this.app.font.getHeight() + 2;
        drawFrame(graphics);
        int first = Math.max(0, this.cursor - ((GameApp.screenHeight - 60) / lh) + 1);
        for (int i = first; i < lines.length; i++) {
            graphics.setColor(i == this.cursor ? 0xFFFFFF : 0xA0A0A0);
            graphics.drawString(lines[i], 8, 28 + ((i - first) * lh), Graphics.TOP | Graphics.LEFT);
        }
    }

    final void drawFrame(Graphics graphics) {
        graphics.setClip(0, 0, GameApp.screenWidth, GameApp.screenHeight);
        graphics.setColor(0x230A04);
        graphics.fillRect(0, 0, GameApp.screenWidth, GameApp.screenHeight);
        graphics.setColor(0xFFD040);
        graphics.drawString(title(), GameApp.screenWidth / 2, 6, Graphics.TOP | Graphics.HCENTER);
        String[] keys = GameApp.split(this.app.texts[1], '\n');
        drawSoftKeys(graphics, keys[11], keys[10], 5, GameApp.screenHeight, 0xFFFFFF);
    }

    /** Closes the scene and goes back to play. */
    final void close() {
        this.field.scenes.removeAllElements();
        current = -1;
        this.field.stateField(0, 4, true);
        this.field.dirtyFlags = 127;
    }

    /** Labels of the two soft keys, margin from the screen's sides, on the line that ends at bottom. */
    static void drawSoftKeys(Graphics graphics, String left, String right, int margin, int bottom, int color) {
        int h = graphics.getFont().getHeight() + 4;
        graphics.setClip(0, 0, GameApp.screenWidth, GameApp.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, bottom - h, GameApp.screenWidth, h);
        graphics.setColor(color);
        graphics.drawString(left, margin, bottom - 2, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawString(right, GameApp.screenWidth - margin, bottom - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
