/*
 * Lists each started quest (state byte not 0) by its name from questTable, with progress quest[4]
 * over target quest[3], and adds a label from text table 3 when the state is 2.
 */
package jdev;

import java.util.Vector;

/** The active and completed quests with progress and target. */
final class QuestScene extends Scene {
    QuestScene(GameField gameField) {
        super(gameField);
    }

    String title() {
        return this.app.getText(1, 2);
    }

    String[] lines() {
        Vector out = new Vector();
        String[] names = new String[1];
        for (int q = 0; q < this.field.quests.length; q++) {
            byte[] quest = this.field.quests[q];
            if (quest[0] == 0) {
                continue;
            }
            // questTable is scanned in rows of two values; every row whose read value equals q
            // adds a line, so a quest matched by several rows shows several times.
            for (int row = 0; row < this.app.questTable.size() / 2; row++) {
                if (GameApp.readTable(this.app.questTable, row, 0, 0, names, false) == q) {
                    out.addElement(names[0] + " " + quest[4] + "/" + quest[3] + (quest[0] == 2 ? " " + this.app.getText(3, 3) : ""));
                }
            }
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }
}
