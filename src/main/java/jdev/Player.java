/*
 * Holds the player's state and acts on it. step turns key codes into a move or a shot; hurt and
 * gainExp change health and level; usePotion and addItem manage potion stacks, money and the
 * inventory. Several methods also push results into the field: the hud's shake, flash and fade
 * timers, title progress through updateTitle, and the stopped flag that step returns. writeTo and
 * readFrom extend the base record with seq, so both must keep the same order.
 */
package jdev;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The player: moves and fires from the keys, carries the inventory, potion stacks and money, and
 * counts down the effect timers that GameField ticks. attrs: [0] experience, [1] experience for
 * the next level, [3] health, [5] its maximum, [7] strength, [8] agility, [9] vitality.
 */
public final class Player extends GameObject {
    protected Vector inventory;
    protected byte[][] potions;
    protected byte[] shortcuts;
    protected int[] attrs;
    protected int money;
    protected byte comboCount;
    protected short actionTimer;
    protected byte slideDir = -1;
    protected byte seq;
    protected short turnCount;
    protected byte[][] slotData;
    protected byte[] seenItems;
    protected short rank;
    protected short mapX;
    protected byte stepCounter;
    protected byte lastAction;
    protected byte[][] skillTable;
    protected byte selectedSlot;
    protected int flashTimer;
    protected int effectTimer;
    protected int effectType;
    protected int hasteTimer;
    protected int guardTimer;
    protected int boostTimer;
    protected int shieldTimer;
    protected int poisonTimer;
    protected int frozenTimer;
    protected int regenTimer;
    protected int rageTimer;
    protected int luckTimer;
    protected int focusTimer;

    public Player(GameField gameField) {
        super(gameField);
        reset();
    }

    /** Start values of a new game. */
    final void reset() {
        this.props = new byte[48];
        this.props[5] = 1;
        this.props[13] = 1;
        this.solid = true;
        this.active = true;
        this.inventory = new Vector();
        // Three potion slots, each holding the potion id at [0] and the count at [2].
        this.potions = new byte[3][4];
        this.shortcuts = new byte[]{-1, -1, -1, -1, -1, -1};
        // At level 1, the next level needs 100 experience; health and its maximum start at 100,
        // and strength, agility and vitality at 10.
        this.attrs = new int[]{0, 100, 0, 100, 0, 100, 0, 10, 10, 10};
        this.money = 0;
        this.slotData = new byte[1][8];
        this.slotData[0][0] = 1;
        this.seenItems = new byte[16];
        this.skillTable = new byte[][]{{1, 1, 0, 0}};
    }

    final void setFacing(int facing, int sequence, int offset) {
        this.props[9] = (byte) facing;
        // seq picks the animation sequence; step adds 48 to it in battle mode.
        this.seq = (byte) (sequence + offset);
    }

    final void enterLevel(int level) {
        this.props[10] = 0;
        this.slideDir = -1;
        this.mapX = (short) level;
    }

    /** Keys: arrows or 2, 4, 6, 8 turn and move; fire or 5 shoots. True once the game has stopped. */
    boolean step(int event, int key) {
        // Only event -1 drives the player; other events return false at once.
        if (event != -1) {
            return false;
        }
        if (this.actionTimer > 0) {
            this.actionTimer--;
        }
        // Key -1 or 50 gives direction 2, -2 or 56 gives 0, -3 or 52 gives 3, and -4 or 54 gives
        // 1; any other key is -1, which means no move.
        int dir = (key == -1 || key == 50) ? 2 : (key == -2 || key == 56) ? 0 : (key == -3 || key == 52) ? 3 : (key == -4 || key == 54) ? 1 : -1;
        if (dir >= 0) {
            setFacing(dir, dir, World.battleMode ? 48 : 0);
            // A blocked step on a slope tile slides along slideDir, which checkCollision set.
            int step = this.field.tileSize[0] >> 1;
            if (moveBy(dir, step) || (this.slideDir >= 0 && moveBy(this.slideDir, step))) {
                this.props[10] = 1;
                this.stepCounter++;
            }
            // slideDir is cleared after every move attempt, so a slide applies only to the step
            // right after it was set.
            this.slideDir = -1;
        } else if (key == -5 || key == 53) {
            // The shot goes in the facing direction and carries strength attrs[7].
            Turret.fire(this.field, this, this.props[9], 1, this.attrs[7]);
            // Keeps the swing line that drawOverlay draws for 4 steps.
            this.actionTimer = 4;
        }
        return this.field.stopped;
    }

    /** Takes damage less a quarter of vitality; at 0 health the game ends. */
    final void hurt(int damage) {
        // Vitality / 4 is taken off the damage, but at least 1 is always lost; for example, 10
        // damage with vitality 10 removes 10 - 2 = 8.
        this.attrs[3] -= Math.max(1, damage - (this.attrs[9] / 4));
        this.flashTimer = 3;
        this.field.hud.shakeTime = 4;
        this.field.hud.flashTime = 3;
        if (this.attrs[3] <= 0) {
            this.attrs[3] = 0;
            this.field.hud.fadeTime = 8;
            // show blocks until a key; afterwards stopped is set, and step then returns true.
            MessageBox.getInstance(this.field).show(this.field.app.getText(10, -1), null, 0);
            this.field.stopped = true;
        }
    }

    final void gainExp(int amount) {
        this.attrs[0] += amount;
        // One gain can raise several levels: from 0 of 100, a gain of 260 leaves 160 of 150 after
        // the first level and 10 of 200 after the second.
        while (this.attrs[0] >= this.attrs[1]) {
            this.attrs[0] -= this.attrs[1];
            this.attrs[1] += 50;
            this.props[5]++;
            this.attrs[5] += 20;
            // Each level up also heals fully to the raised maximum.
            this.attrs[3] = this.attrs[5];
            this.attrs[7] += 2;
            this.field.updateTitle(6, true);
        }
    }

    /** Potion slot 0, 1 or 2 heals 50, 150 or 400, more with the potion title; counts potionsUsed. */
    final void usePotion(int slot) {
        int heal = slot == 0 ? 50 : slot == 1 ? 150 : 400;
        // Healing grows by a fifth per level of title 5; for example, slot 1 at title level 2
        // heals 150 + 60 = 210, capped at maximum health.
        this.attrs[3] = Math.min(this.attrs[5], this.attrs[3] + heal + (heal * this.field.titleLevels[5][0] / 5));
        this.field.potionsUsed++;
        this.field.updateTitle(5, true);
    }

    /** Type 4 is money, type 6 potion stacks, others the inventory; false when there is no room. */
    final boolean addItem(int id, int type, int count, boolean notify) {
        if (type == 4) {
            this.money += count;
            this.field.updateTitle(3, notify);
        } else if (type == 6) {
            int slot = -1;
            // A slot already holding this id wins, even if an empty slot (count 0) comes before
            // it; otherwise the first empty slot is used. If there is neither, the item is
            // refused.
            for (int s = 0; s < this.potions.length; s++) {
                if (this.potions[s][0] == (byte) id) {
                    slot = s;
                    break;
                } else if (slot < 0 && this.potions[s][2] == 0) {
                    slot = s;
                }
            }
            if (slot < 0) {
                return false;
            }
            this.potions[slot][0] = (byte) id;
            // Stacks are capped at 99.
            this.potions[slot][2] = (byte) Math.min(99, this.potions[slot][2] + count);
        } else {
            byte[] entry = null;
            // The scan does not stop at a match, so if ids repeat, the last matching entry is
            // used.
            for (int s = 0; s < this.inventory.size(); s++) {
                if (((byte[]) this.inventory.elementAt(s))[0] == (byte) id) {
                    entry = (byte[]) this.inventory.elementAt(s);
                }
            }
            if (entry == null) {
                // At most 20 distinct entries; a new id beyond that is refused and nothing is
                // added.
                if (this.inventory.size() >= 20) {
                    return false;
                }
                // Entry layout: [0] id, [1] type, [2] count.
                entry = new byte[]{(byte) id, (byte) type, 0, 0, 0, 0, 0, 0};
                this.inventory.addElement(entry);
            }
            entry[2] = (byte) Math.min(99, entry[2] + count);
        }
        return true;
    }

    /** The swing of the last shot. */
    final void drawOverlay(Graphics graphics) {
        if (this.actionTimer > 0) {
            int sx = this.x + this.field.view[6];
            int sy = this.y + this.field.view[7];
            graphics.setColor(0xFFFF80);
            // The line runs 12 pixels from the player along the facing's DIRECTIONS vector.
            graphics.drawLine(sx, sy, sx + (GameField.DIRECTIONS[this.props[9]][0] * 12), sy + (GameField.DIRECTIONS[this.props[9]][1] * 12));
        }
    }

    void writeTo(DataOutputStream dataOutputStream) throws IOException {
        super.writeTo(dataOutputStream);
        // seq follows the base fields; readFrom reads it back in the same place.
        dataOutputStream.writeByte(this.seq);
    }

    void readFrom(DataInputStream dataInputStream) throws IOException {
        super.readFrom(dataInputStream);
        this.seq = dataInputStream.readByte();
    }
}
