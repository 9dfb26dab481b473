package jdev;

import javax.microedition.lcdui.Graphics;

/** Draws the level: background, the entry transition, the map, the objects and shots, and the HUD. */
final class Hud {
    protected GameField field;
    protected int flashTime;
    protected int shakeTime;
    protected int shakeX;
    protected int shakeY;
    protected int transitionTime;
    protected int fadeTime;
    protected boolean minionsHidden;
    protected int noticeTime;

    Hud(GameField gameField) {
        this.field = gameField;
    }

    final void reset() {
        this.flashTime = 0;
        this.shakeTime = 0;
        this.fadeTime = 0;
        this.transitionTime = 4;
        this.minionsHidden = false;
        follow(this.field.player);
    }

    final void follow(Player player) {
        this.field.centerCamera(player.x, player.y, false, false);
    }

    final void drawBackground(Graphics graphics) {
        graphics.setClip(0, 0, GameApp.screenWidth, GameApp.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameApp.screenWidth, GameApp.screenHeight);
    }

    /** The first frames after a level is entered: a closing black curtain; true while it draws. */
    final boolean drawTransition(Graphics graphics) {
        if (this.transitionTime <= 0) {
            return false;
        }
        this.transitionTime--;
        this.field.dirtyFlags = (byte) (this.field.dirtyFlags | 1);
        return true;
    }

    final boolean drawFade(Graphics graphics) {
        if (this.fadeTime <= 0) {
            return false;
        }
        this.fadeTime--;
        return true;
    }

    /** The visible tiles: each cell's art field picks a cell of the level's tile strip. */
    final void drawMap(Graphics graphics) {
        GameField f = this.field;
        GameApp app = f.app;
        short[] strip = app.animations[f.resourceIds[0][0]][0];
        short[] p = new short[2];
        int w = f.mapParams[10] >> 1;
        int h = f.mapParams[11] >> 1;
        for (int r = f.view[3]; r < f.view[5]; r++) {
            for (int c = f.view[2]; c < f.view[4]; c++) {
                int art = (f.tileMap[r][c] >> f.mapParams[2]) & f.layerMasks[1];
                f.tileToScreen(c, r, p);
                app.drawAnimation(graphics, strip, (p[0] + f.view[6]) - w, (p[1] + f.view[7]) - h, 0, art, f.viewport);
            }
        }
    }

    /** The draw list in depth order, then the shots. */
    final void drawLayer(Graphics graphics) {
        GameField f = this.field;
        for (int i = 0; i < f.drawList.size(); i++) {
            GameObject o = (GameObject) f.drawList.elementAt(i);
            if (o.active) {
                int s = o == f.player ? f.player.seq : o.props[9];
                f.app.drawAnimation(graphics, o.animation[s % o.animation.length], o.x + f.view[6], o.y + f.view[7], o.frame / 4, -1, f.viewport);
            }
        }
        graphics.setColor(0xFFFF80);
        for (int i = 0; i < f.world.turrets.size(); i++) {
            short[] d = ((Turret) f.world.turrets.elementAt(i)).data;
            if (d[3] != -1) {
                graphics.fillRect((d[0] + f.view[6]) - 2, (d[1] + f.view[7]) - 2, 4, 4);
            }
        }
    }

    /** Health bar, level and money; a red frame while flashing; shakes the rest while shakeTime runs. */
    final void drawHud(Graphics graphics) {
        Player player = this.field.player;
        graphics.setColor(0x400000);
        graphics.fillRect(4, 4, 62, 8);
        graphics.setColor(0xE02020);
        graphics.fillRect(5, 5, (60 * player.attrs[3]) / Math.max(1, player.attrs[5]), 6);
        graphics.setColor(0xFFFFFF);
        graphics.drawString("Lv " + player.props[5] + "  $" + player.money, 70, 2, Graphics.TOP | Graphics.LEFT);
        // A pending notice (such as 9, a quest complete) shows its line of infoTexts for a while.
        if (this.field.notice != 0) {
            if (this.noticeTime == 0) {
                this.noticeTime = 40;
            }
            graphics.drawString(this.field.infoTexts[this.field.notice], GameApp.screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
            if (--this.noticeTime == 0) {
                this.field.notice = 0;
            }
        }
        if (this.flashTime > 0) {
            graphics.setColor(0xFF0000);
            graphics.drawRect(0, 0, GameApp.screenWidth - 1, GameApp.screenHeight - 1);
        }
        if (this.shakeTime > 0) {
            this.shakeTime--;
            this.shakeX = this.field.randomInt(5) - 2;
            this.shakeY = this.field.randomInt(5) - 2;
            this.field.dirtyFlags = (byte) (this.field.dirtyFlags | 1);
        }
        Scene.drawSoftKeys(graphics, this.field.app.getText(1, this.field.app.commands[0]), "", 5, GameApp.screenHeight, 0xFFFFFF);
    }
}
