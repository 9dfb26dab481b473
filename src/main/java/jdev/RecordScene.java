package jdev;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The eight title categories: each one's title, and below the chosen line its effect, its goal and
 * the next title. Fire on a reached title wears it in place of the one worn before; only the
 * message title (category 7) carries applyTitleBonus, as in GameField.updateTitle.
 */
final class RecordScene extends Scene {
    RecordScene(GameField gameField) {
        super(gameField);
    }

    String title() {
        return this.app.getText(1, 4);
    }

    String[] lines() {
        String[] lines = new String[8];
        for (int i = 0; i < 8; i++) {
            lines[i] = (this.field.titleLevels[i][1] == 1 ? "* " : "") + this.field.titleName(i);
        }
        return lines;
    }

    void paint(Graphics graphics) {
        super.paint(graphics);
        GameField f = this.field;
        int i = this.cursor;
        String[] labels = GameApp.split(this.app.texts[16], '\n');
        String[] details = {labels[0] + f.titleEffect(i), labels[1] + f.titleGoal(i), f.titleLevels[i][0] < 5 ? labels[2] + f.nextTitleName(i) + ", " + f.nextTitleEffect(i) : ""};
        Vector lines = new Vector();
        for (int l = 0; l < details.length; l++) {
            MessageBox.wrap(lines, details[l], this.app.font, GameApp.screenWidth - 16);
        }
        graphics.setColor(0xFFD040);
        int lh = this.app.font.getHeight() + 2;
        for (int l = 0; l < lines.size(); l++) {
            graphics.drawString((String) lines.elementAt(l), 8, GameApp.screenHeight - 24 - ((lines.size() - l) * lh), Graphics.TOP | Graphics.LEFT);
        }
    }

    void choose(int index) {
        byte[][] titles = this.field.titleLevels;
        if (titles[index][0] == 0) {
            return;
        }
        for (int j = 0; j < titles.length; j++) {
            if (titles[j][1] == 1) {
                titles[j][1] = 0;
                if (j == 7) {
                    this.field.applyTitleBonus(titles[j][0], -1);
                }
            }
        }
        titles[index][1] = 1;
        if (index == 7) {
            this.field.applyTitleBonus(titles[index][0], 1);
        }
    }
}
