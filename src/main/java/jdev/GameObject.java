package jdev;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One thing on the map: an NPC, an enemy, a door or an invisible event tile. props[0..1] hold its
 * tile column and row, [2] its script (the tile value), [3] its hit points, [5] its level, [9] its
 * facing and [10] its state; x and y are its pixel centre and bounds its box around it.
 */
public class GameObject {
    protected GameField field;
    protected byte[] props = new byte[48];
    protected short x;
    protected short y;
    protected byte[] bounds = {-6, -6, 6, 6};
    protected boolean active;
    protected boolean solid;
    protected short[][] animation;
    protected int animFlags;
    protected short tableIndex = -1;
    protected int frame;
    protected int cooldown;

    public GameObject(GameField gameField) {
        this.field = gameField;
    }

    final void setSolid(boolean solid) {
        this.solid = solid;
    }

    /** Animation type, bits 4..9 of the flags: 1 monster, 2 enemy, 3 boss, 4 animal. */
    final int type() {
        return (this.animFlags >> 4) & 63;
    }

    /** Puts the object on tile (col, row) with animation and its flags; value is the tile value, index the resource index. */
    final void place(int col, int row, short[][] animation, int flags, int value, int index) {
        this.props[0] = (byte) col;
        this.props[1] = (byte) row;
        this.props[2] = (byte) value;
        short[] p = this.field.tileToScreen(col, row, null);
        this.x = p[0];
        this.y = p[1];
        this.animation = animation;
        this.animFlags = flags;
        this.tableIndex = (short) (animation == null ? -1 : index);
        this.active = true;
        if (animation == null) {
            byte h = (byte) (this.field.tileSize[0] >> 1);
            this.bounds = new byte[]{(byte) -h, (byte) -h, h, h};
        }
        int t = type();
        if (t >= 1 && t <= 4) {
            this.props[5] = (byte) (t == 3 ? 5 : 1);
            this.props[3] = (byte) (t == 3 ? 60 : 20);
        }
    }

    /** True when this active object's box meets box other; animated objects that are not solid meet nothing. */
    final boolean overlaps(short[] other) {
        if (!this.active || (!this.solid && this.animation != null)) {
            return false;
        }
        short[] box = {(short) (this.x + this.bounds[0]), (short) (this.y + this.bounds[1]), (short) (this.x + this.bounds[2]), (short) (this.y + this.bounds[3])};
        return GameApp.intersects(box, other);
    }

    final boolean isVisibleIn(short[] rect) {
        int sx = this.x + this.field.view[6];
        int sy = this.y + this.field.view[7];
        return this.active && sx + 32 > rect[0] && sx - 32 < rect[2] && sy + 32 > rect[1] && sy - 32 < rect[3];
    }

    final int depth(int mapType) {
        return this.y;
    }

    /**
     * event -1: one tick (enemies chase, strike and shoot); 0, 1, 3: the level events first
     * visit, entry and leaving, while the menu layer of the event is open; 4: touched by the
     * player. An event runs the object's script when that script's first value names the event;
     * true when one ran.
     */
    boolean step(int event, int key) {
        if (event == -1) {
            this.frame++;
            if (this.active && type() >= 1 && type() <= 4) {
                act();
            }
            return false;
        }
        int s = this.props[2];
        if (!this.active || s <= 0 || s >= this.field.scripts.length || this.field.scripts[s].length == 0 || this.field.scripts[s][0] != event) {
            return false;
        }
        if (event < 4 && !this.field.menu.layers[event]) {
            return false;
        }
        this.field.menu.runScript(this.field.scripts[s], 12, this.field.levelState(-1, s, 0, false), this.field.levelState(-1, 0, 0, false), this.field.scriptTexts[s], this);
        return true;
    }

    /** An enemy next to the player strikes it; one in line with it shoots; otherwise it closes in. */
    private void act() {
        Player player = this.field.player;
        if (this.cooldown > 0) {
            this.cooldown--;
            return;
        }
        int dx = player.x - this.x;
        int dy = player.y - this.y;
        int reach = this.field.tileSize[0] + 4;
        int dir = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 1 : 3) : (dy > 0 ? 0 : 2);
        this.props[9] = (byte) dir;
        if (Math.abs(dx) <= reach && Math.abs(dy) <= reach) {
            player.hurt(4 + (this.props[5] * 2));
            this.cooldown = 20;
        } else if ((Math.abs(dx) < 4 || Math.abs(dy) < 4) && Math.abs(dx) + Math.abs(dy) < 96) {
            Turret.fire(this.field, this, dir, 0, 3 + this.props[5]);
            this.cooldown = 30;
        } else if (this.field.scheduler.canEnter(this.props[0] + GameField.DIRECTIONS[dir][0], this.props[1] + GameField.DIRECTIONS[dir][1])) {
            moveBy(dir, 2);
            this.cooldown = 2;
        }
    }

    /** Moves distance pixels in direction dir unless something blocks the way; true when it moved. */
    final boolean moveBy(int dir, int distance) {
        short[] p = this.field.moveInDirection(this.x, this.y, distance, dir);
        short nx = p[0];
        short ny = p[1];
        if (this.field.checkCollision(nx, ny, 0, 0, this, false, null, 0) != null) {
            return false;
        }
        this.x = nx;
        this.y = ny;
        short[] t = this.field.screenToTile(nx, ny, null, true);
        this.props[0] = (byte) t[0];
        this.props[1] = (byte) t[1];
        this.field.dirtyFlags = (byte) (this.field.dirtyFlags | 2);
        return true;
    }

    /** Takes a hit of damage points; at 0 the object dies, counts as a kill and may leave a drop. */
    final void hit(int damage) {
        if (type() < 1 || type() > 4) {
            return;
        }
        this.props[3] = (byte) Math.max(0, this.props[3] - damage);
        if (this.props[3] > 0) {
            return;
        }
        this.active = false;
        int t = type();
        GameField f = this.field;
        if (t == 1) {
            f.monsterKills++;
            f.updateTitle(4, true);
        } else if (t == 2) {
            f.enemyKills++;
            f.updateTitle(0, true);
        } else if (t == 3) {
            f.bossKills++;
            f.updateTitle(1, true);
        } else if (t == 4) {
            f.animalKills++;
            f.updateTitle(2, true);
        }
        for (int q = 0; q < f.quests.length; q++) {
            if (f.quests[q][0] == 1 && f.quests[q][1] == t) {
                f.quests[q][4]++;
                f.checkQuest(q);
            }
        }
        f.player.gainExp(this.props[5] * 10);
        f.world.drops.addElement(new short[]{1, this.x, this.y, 4, (short) (this.props[5] * 50)});
        f.world.spawnEffect(3, 6, -1, false);
        f.dirtyFlags = (byte) (f.dirtyFlags | 2);
    }

    void writeTo(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeByte(this.props.length);
        dataOutputStream.write(this.props);
        dataOutputStream.writeShort(this.x);
        dataOutputStream.writeShort(this.y);
        dataOutputStream.write(this.bounds);
        dataOutputStream.writeBoolean(this.active);
        dataOutputStream.writeBoolean(this.solid);
        dataOutputStream.writeInt(this.animFlags);
        dataOutputStream.writeShort(this.tableIndex);
    }

    void readFrom(DataInputStream dataInputStream) throws IOException {
        this.props = new byte[dataInputStream.readByte()];
        dataInputStream.readFully(this.props);
        this.x = dataInputStream.readShort();
        this.y = dataInputStream.readShort();
        dataInputStream.readFully(this.bounds);
        this.active = dataInputStream.readBoolean();
        this.solid = dataInputStream.readBoolean();
        this.animFlags = dataInputStream.readInt();
        this.tableIndex = dataInputStream.readShort();
    }
}
