package jdev;

import javax.microedition.lcdui.Graphics;

/** An effect particle: lives i ticks from its start, drawn i2 pixels big. */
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

    Minion(int i, int i2, GameField gameField) {
        this.lifetime = i;
        this.size = i2;
        this.field = gameField;
    }

    final void start(int i, int i2, int i3, int i4, int i5) {
        this.x = i;
        this.y = i2;
        this.dx = i3;
        this.dy = i4;
        this.color = i5;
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
    final void draw(Graphics graphics, int i) {
        if (this.life <= 0) {
            return;
        }
        int sx = this.x + this.field.view[6];
        int sy = this.y + this.field.view[7];
        graphics.setColor(this.color);
        if (i == 2) {
            graphics.drawLine(sx, sy, sx - this.dx, sy - this.dy);
        } else if (i == 1) {
            graphics.fillArc(sx, sy, this.size + 1, this.size + 1, 0, 360);
        } else {
            graphics.fillRect(sx, sy, this.size, this.size);
        }
    }
}
