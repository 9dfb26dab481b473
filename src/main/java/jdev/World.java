package jdev;

import java.util.Vector;

/** What lies and flies on the level: drops ([0] id, [1] x, [2] y, [3] type, [4] count) and shots. */
final class World {
    static boolean battleMode;
    protected GameField field;
    protected Vector drops = new Vector();
    protected Vector turrets = new Vector();

    World(GameField gameField) {
        this.field = gameField;
    }

    /** Starts count free particles around the player in the colour of the effect (0..2 potions, 3 a kill). */
    final void spawnEffect(int effect, int count, int i3, boolean z) {
        int[] colors = {0x40FF40, 0x4080FF, 0xFFD040, 0xFF4040};
        Player player = this.field.player;
        for (int m = 0; m < this.field.minions.length && count > 0; m++) {
            if (this.field.minions[m].life <= 0) {
                this.field.minions[m].start(player.x, player.y, this.field.randomInt(5) - 2, this.field.randomInt(5) - 2, colors[effect & 3]);
                count--;
            }
        }
    }
}
