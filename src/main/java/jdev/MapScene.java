/*
 * Paints the page frame, then a grid of view[10] columns by view[11] rows from 28 pixels down,
 * then the player's cell over it.
 */
package jdev;

import javax.microedition.lcdui.Graphics;

/** The level's tile map drawn small: walkable cells light, solid ones dark, the player white. */
final class MapScene extends Scene {
    MapScene(GameField gameField) {
        super(gameField);
    }

    String title() {
        return this.app.getText(1, 1);
    }

    String[] lines() {
        return new String[0];
    }

    void paint(Graphics graphics) {
        drawFrame(graphics);
        GameField f = this.field;
        // Cell size is the largest that fits the columns in the width less 16 and the rows in the
        // height less 60, never under 2; for example, 176 pixels wide with 20 columns gives (176 -
        // 16) / 20 = 8.
        int cell = Math.max(2, Math.min((GameApp.screenWidth - 16) / f.view[10], (GameApp.screenHeight - 60) / f.view[11]));
        // Centres the grid horizontally.
        int left = (GameApp.screenWidth - (cell * f.view[10])) / 2;
        for (int r = 0; r < f.view[11]; r++) {
            for (int c = 0; c < f.view[10]; c++) {
                graphics.setColor(f.scheduler.canEnter(c, r) ? 0x608040 : 0x303030);
                graphics.fillRect(left + (c * cell), 28 + (r * cell), cell, cell);
            }
        }
        graphics.setColor(0xFFFFFF);
        // props[0] and props[1] are used here as the player's column and row.
        graphics.fillRect(left + (f.player.props[0] * cell), 28 + (f.player.props[1] * cell), cell, cell);
    }
}
