package jdev;

/**
 * A shot in flight. data: [0..1] pixel position, [2] direction, [3] ticks left (-1: the slot is
 * free), [4] speed, [5] damage, [12] 1 for the player's shots, which hit other objects; any other
 * value hits only the player.
 */
final class Turret {
    protected GameField field;
    protected short[] data = new short[16];
    protected byte[] hitBox = {-3, -3, 3, 3};
    protected GameObject owner;

    Turret(GameField gameField) {
        this.field = gameField;
        this.data[3] = -1;
    }

    /** Starts a free shot of shooter in direction dir; false when every slot is in flight. */
    static boolean fire(GameField gameField, GameObject shooter, int dir, int side, int damage) {
        for (int s = 0; s < gameField.world.turrets.size(); s++) {
            Turret t = (Turret) gameField.world.turrets.elementAt(s);
            if (t.data[3] == -1) {
                t.owner = shooter;
                t.data[0] = shooter.x;
                t.data[1] = shooter.y;
                t.data[2] = (short) dir;
                t.data[3] = 24;
                t.data[4] = 6;
                t.data[5] = (short) damage;
                t.data[12] = (short) side;
                return true;
            }
        }
        return false;
    }

    /** Flies one step; the map edge or a wall ends it, a hit hurts what it met. */
    final void update() {
        short[] p = this.field.moveInDirection(this.data[0], this.data[1], this.data[4], this.data[2]);
        this.data[0] = p[0];
        this.data[1] = p[1];
        GameObject hit = this.field.checkCollision(this.data[0], this.data[1], 0, 0, this.owner, false, this, 0);
        if (hit == this.field.player && this.data[12] != 1) {
            this.field.player.hurt(this.data[5]);
        } else if (hit != null && hit != this.owner) {
            hit.hit(this.data[5]);
        }
        this.data[3]--;
        if (hit != null || this.data[3] <= 0) {
            this.data[3] = -1;
        }
        this.field.dirtyFlags = (byte) (this.field.dirtyFlags | 1);
    }
}
