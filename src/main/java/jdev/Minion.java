/*
 * A particle moves by dx and dy on each update while life counts down from lifetime. start rearms
 * it, so one object can be reused many times. draw shifts map coordinates by the view offset
 * view[6], view[7] and draws nothing once life reaches 0.
 */
package jdev;

import javax.microedition.lcdui.Graphics;

/** An effect particle: lives lifetime ticks from its start, drawn size pixels big. */
final class Minion {
    private GameField field;
    private int lifetime;
    private int size;
    protected int life;
    protected int x;
    protected int y;
    protected int dx;
    protected int dy;
    protected int color;

    Minion(int lifetime, int size, GameField gameField) {
        this.lifetime = lifetime;
        this.size = size;
        this.field = gameField;
    }

    final void start(int x, int y, int dx, int dy, int color) {
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
        // Restarting resets life to the full lifetime given at construction.
        this.life = this.lifetime;
    }

    final void update() {
        if (this.life > 0) {
            this.life--;
            this.x += this.dx;
            this.y += this.dy;
        }
    }

    /** Style 0 squares, 1 dots, 2 streaks. */
    final void draw(Graphics graphics, int style) {
        if (this.life <= 0) {
            return;
        }
        int sx = this.x + this.field.view[6];
        int sy = this.y + this.field.view[7];
        graphics.setColor(this.color);
        if (style == 2) {
            // A streak is a line from the current point back to the previous position, one
            // velocity step behind.
            graphics.drawLine(sx, sy, sx - this.dx, sy - this.dy);
        } else if (style == 1) {
            // Dots are drawn one pixel wider than size, squares at size itself.
            graphics.fillArc(sx, sy, this.size + 1, this.size + 1, 0, 360);
        } else {
            graphics.fillRect(sx, sy, this.size, this.size);
        }
    }
}
